/*
 * Declares a single source of the current time in milliseconds.
 */
package com.galdarix.uhome.uplus.resource.delegate.system;

public interface TimeDelegate {

    long currentTimeMillis();
}
