/*
 * Two-argument callback with no result, given a tag and a message.
 */
package com.galdarix.uhome.uplog.mpaas;

public interface MPaaSFunction<T,R>{

    void apply(T t,R r);
}
