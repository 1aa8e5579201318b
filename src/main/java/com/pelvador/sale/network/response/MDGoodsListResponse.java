/*
 * Pairs a page of products with the SKU strings to price. The outer class only names the nested
 * MuduDataBean, which reuses GoodsListResponse.DataBean for each product.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;
import java.util.List;

/**
 * Paged products of a room.
 */
public class MDGoodsListResponse implements Serializable {

    /** A page of products and the SKUs to price. */
    public static class MuduDataBean implements Serializable {
        private List<GoodsListResponse.DataBean> productList;
        private List<String> skus;

        /**
         * Stores both lists as given; nothing checks that skus matches productList in order or
         * size.
         */
        public MuduDataBean(List<GoodsListResponse.DataBean> productList, List<String> skus) {
            this.productList = productList;
            this.skus = skus;
        }

        public List<GoodsListResponse.DataBean> getProductList() {
            return productList;
        }

        public List<String> getSkus() {
            return skus;
        }
    }
}
