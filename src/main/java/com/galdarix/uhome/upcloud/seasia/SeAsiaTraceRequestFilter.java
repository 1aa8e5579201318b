/*
 * Request filter whose shouldIntercept accepts every request it is given, with no conditions
 * checked.
 */
package com.galdarix.uhome.upcloud.seasia;

import com.galdarix.uhome.upcloud.common.RequestFilter;

import okhttp3.Request;

public class SeAsiaTraceRequestFilter implements RequestFilter {

    @Override
    public boolean shouldIntercept(Request request) {
        return true;
    }
}
