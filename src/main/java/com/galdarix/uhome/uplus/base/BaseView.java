/*
 * View contract parameterized by its presenter type, which setPresenter accepts.
 */
package com.galdarix.uhome.uplus.base;

public interface BaseView<T extends BasePresenter> {
    void setPresenter(T presenter);
}
