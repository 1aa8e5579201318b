/*
 * Mutable holder of one order string, with a getter, a setter and a toString that prints it;
 * nothing checks the value when it is set.
 */
package com.galdarix.uhome.uplus.alipay;

/**
 * 支付宝支付参数：the order string the server signed, handed to the Alipay SDK as it is.
 */
public class AliPayParam {

    private String order;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return "AliPayParam{" +
                "order='" + order + '\'' +
                '}';
    }
}
