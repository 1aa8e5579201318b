/*
 * Declares one entry point taking string options and a Context; GetLiveNumImpl implements it.
 */
package com.pelvador.sale.network.step;

import android.content.Context;

import java.util.Map;

/**
 * A request step started with a parameter map.
 */
public interface RegisterStep {
    void registerStep(Map<String, String> options, Context context);
}
