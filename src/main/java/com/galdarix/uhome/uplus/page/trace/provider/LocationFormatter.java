package com.galdarix.uhome.uplus.page.trace.provider;

import android.location.Location;

/**
 * 用法描述:
 * 用户坐标信息格式化接口.
 *
 * 如何使用?
 * 用户参照注释自己实现一个.
 *
 */
public interface LocationFormatter {

    /**
     * 格式化处理.
     *
     * 开发人员需要实现此方法.
     */
    String format(Location location);
}
