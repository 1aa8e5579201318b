/*
 * Wraps a list of CouponInfo for one page; the list is null unless the reply supplied it.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the room's coupons.
 */
public class CouponResponse implements Serializable {
    private List<CouponInfo> list;

    public List<CouponInfo> getList() {
        return list;
    }
}
