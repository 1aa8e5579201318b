/*
 * Null-safe emptiness check in which a null list counts as empty.
 */
package com.zalteno.library.common.util;

import java.util.List;

public class ListUtil {
    /**
     * <p>判断是否为空</p>
     */
    public static <O> boolean isNullOrEmpty(List<O> list) {
        return (list == null) || list.isEmpty();
    }
}
