/*
 * Receives a page of rooms; errors come through showError from IBaseView.
 */
package com.pelvador.sale.network.view;

import com.pelvador.sale.network.response.MainListResponse;

public interface GetBroadcastListView extends IBaseView {
    void getBroadcastListResponse(MainListResponse response);
}
