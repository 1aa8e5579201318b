package com.galdarix.uhome.uplus.uptrace.provider;

import android.location.Location;

/**
 * LocationGetter calls format only with a non-null location.
 */
public interface LocationFormatter {
    /**
     * 格式化操作
     * @param origin 原始 Location 对象
     * @return 格式化的字符串地址
     */
    String format(Location origin);
}
