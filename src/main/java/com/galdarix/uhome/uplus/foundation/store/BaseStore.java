/*
 * Root interface of the stores, giving each a clearData reset.
 */
package com.galdarix.uhome.uplus.foundation.store;

public interface BaseStore {

    void clearData();
}
