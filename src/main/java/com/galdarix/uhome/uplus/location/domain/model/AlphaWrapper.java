package com.galdarix.uhome.uplus.location.domain.model;

/**
 * Supplies the first letter of an item, used to generate the index of a list.
 */

public interface AlphaWrapper {
    /**
     * Returns the first letter used to group and index items in a list.
     */
    String getAlpha();
}
