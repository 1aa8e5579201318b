/*
 * Read-only view of one room's identity and display fields, all held as strings.
 */
package com.galdarix.uhome.uplus.foundation.family;

public interface Room {

    String getCreateTime();

    String getId();

    String getImage();

    String getLabel();

    String getLogo();

    String getName();

    String getType();
}
