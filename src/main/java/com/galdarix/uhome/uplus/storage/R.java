package com.galdarix.uhome.uplus.storage;

public final class R {

    private R() {
    }

    public static final class string {

        public static final int app_name = 0x7f10006a;

        private string() {

        }
    }
}
