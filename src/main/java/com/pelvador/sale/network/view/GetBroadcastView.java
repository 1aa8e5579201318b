/*
 * Receives a room's details as LiveInfoResponse; errors come through IBaseView.showError.
 */
package com.pelvador.sale.network.view;

import com.pelvador.sale.network.response.LiveInfoResponse;

public interface GetBroadcastView extends IBaseView {
    void getBroadcastDes(LiveInfoResponse response);
}
