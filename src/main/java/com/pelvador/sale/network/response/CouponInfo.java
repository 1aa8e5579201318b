/*
 * Holds one coupon's fields with plain getters and setters. It also derives a type label and a
 * background colour from couponType, both chosen by the same four numeric cases with one shared
 * fallback.
 */
package com.pelvador.sale.network.response;

import android.graphics.Color;

public class CouponInfo {

    private String couponId;// 优惠券ID

    private int couponType;// 优惠券类型 1|平台券 2|店铺券 3|满减券 4|单品券 其他|卡券

    private String effectiveTime;// 生效时间

    private String minAmountDoc;//满减使用门槛

    private String couponTitle;// 优惠券标题

    private int displayType;//领取类型

    private String couponPrice;//优惠券价格文案

    private String liveId;//直播ID

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    /**
     * Returns the raw number; use getCouponTypeName or getCouponTypeBgColor for values derived
     * from it.
     */
    public int getCouponType() {
        return couponType;
    }

    /**
     * Chooses the label by comparing couponType with 1 to 4. The final else covers the unset
     * default of 0 and any other value, so a type of 7 gets the card label.
     */
    public String getCouponTypeName() {
        if (1 == couponType)
            return "平台券";
        else if (2 == couponType)
            return "店铺券";
        else if (3 == couponType)
            return "满减券";
        else if (4 == couponType)
            return "单品券";
        else return "卡券";
    }

    /**
     * Color.parseColor turns the hex text into a packed ARGB int, and it does this again on each
     * call. Types 1 and 2 share one colour. The fallback branch catches the same values as in
     * getCouponTypeName, so a label and its colour always belong to the same case.
     */
    public int getCouponTypeBgColor() {
        if (1 == couponType)
            return Color.parseColor("#3C5CBA");
        else if (2 == couponType)
            return Color.parseColor("#3C5CBA");
        else if (3 == couponType)
            return Color.parseColor("#FB2E64");
        else if (4 == couponType)
            return Color.parseColor("#2BAFFE");
        else return Color.parseColor("#DFA144");
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getMinAmountDoc() {
        return minAmountDoc;
    }

    public void setMinAmountDoc(String minAmountDoc) {
        this.minAmountDoc = minAmountDoc;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }
}
