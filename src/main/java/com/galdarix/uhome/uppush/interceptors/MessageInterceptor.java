/*
 * Declares a two-step contract over PushData: intercept and process, each of which returns a
 * boolean.
 */
package com.galdarix.uhome.uppush.interceptors;

import com.galdarix.uhome.uppush.data.PushData;

public interface MessageInterceptor {

    boolean intercept(PushData pushData);

    boolean process(PushData pushData);
}
