/*
 * Supplies the current time as a long. TimeDelegateImpl returns System.currentTimeMillis().
 */
package com.galdarix.uhome.uplus.upgrade.delegate;

public interface TimeDelegate {

    long getCurrentTime();

}
