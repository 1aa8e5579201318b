/*
 * Functional interface with one no-argument, no-result method, initComplete, for callbacks.
 */
package com.galdarix.uhome.upprivacy.init;

public interface InitCallBack {
    void initComplete();
}
