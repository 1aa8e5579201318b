/*
 * Receives prices as a list, one ProductPriceResponse per SKU.
 */
package com.pelvador.sale.network.view;

import com.pelvador.sale.network.response.ProductPriceResponse;

import java.util.List;

public interface ProductPriceView {
    void getProductPriceSuccess(List<ProductPriceResponse> priceResponseList);
}
