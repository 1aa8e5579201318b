/*
 * Lets callers get a fresh instance per call rather than sharing one.
 */
package com.galdarix.uhome.uplus.plugins.core;

/**
 * Makes a new action for each call.
 */
public interface UpPluginActionCreator<T> {
    T create();
}
