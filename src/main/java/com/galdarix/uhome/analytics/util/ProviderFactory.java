/*
 * Hands out one lazily created Provider per supported type, caching each one in its own static
 * field.
 */
package com.galdarix.uhome.analytics.util;

import com.galdarix.uhome.analytics.provider.Provider;

public class ProviderFactory {

    private static Provider firstInstance;

    private static Provider secondInstance;

    /**
     *
     * @param type 实现类型，1 或 2，其他值抛出异常
     * @return {@link Provider}
     */
    public static synchronized Provider getInstance(int type) {

        // The whole method holds the class lock, so concurrent first calls still build only one
        // instance per type. Only 1 and 2 are accepted; any other type throws
        // IllegalArgumentException.
        if (type == 1) {
            if (firstInstance == null) {
                firstInstance = new com.galdarix.uhome.analytics.provider.impl.TypeOneProvider();
            }
            return firstInstance;
        } else if (type == 2) {
            if (secondInstance == null) {
                secondInstance = new com.galdarix.uhome.analytics.provider.impl.TypeTwoProvider();
            }
            return secondInstance;
        } else {
            throw new IllegalArgumentException("This type implement not exist!");
        }

    }

}
