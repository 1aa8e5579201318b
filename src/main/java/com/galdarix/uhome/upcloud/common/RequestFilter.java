/*
 * Predicate that decides whether a request goes through a conditional interceptor.
 */
package com.galdarix.uhome.upcloud.common;

import okhttp3.Request;

public interface RequestFilter {
    boolean shouldIntercept(Request request);
}
