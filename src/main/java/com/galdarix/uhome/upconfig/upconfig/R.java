package com.galdarix.uhome.upconfig.upconfig;

/**
 * this class only for compile
 */
public final class R {

    private R() {
        /* cannot be instantiated */
    }
}
