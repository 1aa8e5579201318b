/*
 * A SKU and its price text; comparing productSku with GoodsListResponse.DataBean.getProductSku
 * pairs it with a product.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * Price of one product SKU in the user's region.
 */
public class ProductPriceResponse implements Serializable {
    private String productSku;
    private String productMoney;

    public String getProductSku() {
        return productSku;
    }

    public String getProductMoney() {
        return productMoney;
    }
}
