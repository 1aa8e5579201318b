/*
 * Pairs a coupon id with its display code, so a status can be matched by couponId to the coupon it
 * describes.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * Whether the user can still take a coupon: displayType 2 taken, 5 none left, else open.
 */
public class CouponStatusInfo implements Serializable {
    private String couponId;
    private int displayType;

    public String getCouponId() {
        return couponId;
    }

    public int getDisplayType() {
        return displayType;
    }
}
