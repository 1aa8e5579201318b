package com.galdarix.uhome.uplog;

/**
 * this class only for compile
 */
public final class R {

    private R() {
        /* cannot be instantiated */
    }

    public static final class string {
        public static final int app_name = 0x7f10006a;

        private string() {
            /* cannot be instantiated */
        }
    }
}
