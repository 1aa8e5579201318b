/*
 * Adds a generic payload to ShopCommonRespBody, so one reply type holds the success flag, code,
 * message and a typed data value.
 */
package com.galdarix.uhome.uplus.foundation.source.shop.user;

/**
 * Reply of the mall server with data.
 */
public class ShopCommonDataResponse<T> extends ShopCommonRespBody {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
