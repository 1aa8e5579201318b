/*
 * Contract for fetching one string value on a given executor and delivering it through a callback.
 */
package com.galdarix.uhome.uplus.uptrace.provider;

import android.content.Context;

import com.galdarix.uhome.uplus.uptrace.ActionCallback;

import java.util.concurrent.Executor;

public interface AsyncDataGetter {
    void asyncGetData(Context context, Executor executor, ActionCallback<String> result);
}
