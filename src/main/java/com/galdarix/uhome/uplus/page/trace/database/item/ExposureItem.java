/*
 * Adds no fields to the click record; only the toString label differs.
 */
package com.galdarix.uhome.uplus.page.trace.database.item;

public class ExposureItem extends ClickItem {

    @Override
    public String toString() {
        return "ExposureItem{" + simpleString() + '}';
    }
}
