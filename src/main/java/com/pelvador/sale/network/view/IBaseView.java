/*
 * Base error callback carrying a text message to show; other views extend it.
 */
package com.pelvador.sale.network.view;

public interface IBaseView {
    void showError(String msg);
}
