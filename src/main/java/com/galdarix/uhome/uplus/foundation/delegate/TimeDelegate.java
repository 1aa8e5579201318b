package com.galdarix.uhome.uplus.foundation.delegate;

/**
 * 时间代理。
 */
public interface TimeDelegate {

    /**
     * A time source that can be replaced, e.g. by a fixed clock in tests.
     */
    long currentTimeMillis();

}
