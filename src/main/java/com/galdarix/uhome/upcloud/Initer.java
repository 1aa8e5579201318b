/*
 * Configures a middleware object for one ApiServer and Context, returning it.
 */
package com.galdarix.uhome.upcloud;

import android.content.Context;

public interface Initer<T> {
    T initialize(T middleWare, ApiServer apiServer, Context context);
}
