/*
 * Callback told with a message string once a history entry is added.
 */
package com.pelvador.sale.network.view;

public interface AddHistoryView {
    void addHistorySuccess(String msg);
}
