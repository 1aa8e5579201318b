/*
 * One callback for the resolved region; it does not extend IBaseView, so no error method exists
 * here.
 */
package com.pelvador.sale.network.view;

import com.pelvador.sale.network.response.LocationResponse;

public interface LocationView {
    /** The user's region as the server knows it, or null. */
    void getAddressSuccess(LocationResponse locationResponse);
}
