/*
 * Describes a room's product as the server sends it; the outer class only names the nested
 * DataBean, which carries every field. Most fields are strings even when they hold numbers or
 * codes, so type, recommend and explainStatus must be compared as text. Only productMoney and
 * explainStatus have setters, so they are the only values that can be changed after the reply is
 * parsed.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * Products of a room.
 */
public class GoodsListResponse implements Serializable {

    /** A product of the room. */
    public static class DataBean implements Serializable {
        /**
         * Numeric row id, kept apart from the string productId.
         */
        private int id;
        private String productId;
        /**
         * ProductPriceResponse carries a field of the same name, so a price can be paired with its
         * product by comparing the two SKU strings.
         */
        private String productSku;
        private String productName;
        private String productImg;
        private String productUrl;
        /**
         * Price as text, replaceable through setProductMoney.
         */
        private String productMoney;
        private String type; // 2: can go in the cart
        private String recommend; // 1: pushed to the screen
        private String recommendTime;
        /**
         * A long, unlike recommendTime, which stays a string.
         */
        private long showSec;
        /**
         * Settable, so a product's explained state can change without a new reply.
         */
        private String explainStatus; // 1: being explained
        private String name;
        private String price;
        private String goods_pic_url;

        public int getId() {
            return id;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductSku() {
            return productSku;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductImg() {
            return productImg;
        }

        public String getProductUrl() {
            return productUrl;
        }

        public String getProductMoney() {
            return productMoney;
        }

        public void setProductMoney(String productMoney) {
            this.productMoney = productMoney;
        }

        public String getType() {
            return type;
        }

        public String getRecommend() {
            return recommend;
        }

        public String getRecommendTime() {
            return recommendTime;
        }

        public long getShowSec() {
            return showSec;
        }

        public String getExplainStatus() {
            return explainStatus;
        }

        public void setExplainStatus(String explainStatus) {
            this.explainStatus = explainStatus;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getGoods_pic_url() {
            return goods_pic_url;
        }
    }
}
