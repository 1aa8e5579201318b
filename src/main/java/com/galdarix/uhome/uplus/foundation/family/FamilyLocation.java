/*
 * Read-only view of a family's city code and coordinates, all held as strings.
 */
package com.galdarix.uhome.uplus.foundation.family;

public interface FamilyLocation {

    String getCityCode();

    String getLatitude();

    String getLongitude();
}
