/*
 * Receives a single product to show, as GoodsListResponse.DataBean.
 */
package com.pelvador.sale.network.view;

import com.pelvador.sale.network.response.GoodsListResponse;

public interface RecomendProView {
    void getRecommendPro(GoodsListResponse.DataBean dataBean);
}
