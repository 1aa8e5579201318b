/*
 * Callback with no arguments, so the caller gets no count back.
 */
package com.pelvador.sale.network.view;

public interface GetLaudIView {
    /** The likes were counted. */
    void registerStepSuccess();
}
