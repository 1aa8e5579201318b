/*
 * Presenter contract with one start method; BaseView's type parameter is bounded by it.
 */
package com.galdarix.uhome.uplus.base;

public interface BasePresenter {
    void start();
}
