/*
 * Receives a product page along with the requestType the caller passed, or a failure with no
 * details.
 */
package com.pelvador.sale.network.view;

import com.pelvador.sale.network.response.MDGoodsListResponse;

public interface MDGetGoodsListView {
    void getGoodThingResponse(MDGoodsListResponse.MuduDataBean goodsListResponse, int requestType);

    void getGoodThingResponseFail();
}
