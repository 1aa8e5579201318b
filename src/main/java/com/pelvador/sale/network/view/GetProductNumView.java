/*
 * Receives a product count as a string, not as a number.
 */
package com.pelvador.sale.network.view;

public interface GetProductNumView {
    void getProductNum(String num);
}
