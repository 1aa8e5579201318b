/*
 * Groups shared constants: scan mode names, and the message codes exchanged with DecodeHandler.
 */
package com.galdarix.uhome.uplus;

public final class Constant {

    public static final class Scan {

        public static final String DATA_MATRIX_MODE = "DATA_MATRIX_MODE";
        public static final String QR_CODE_MODE = "QR_CODE_MODE";
        public static final String PDF417_MODE = "PDF417_MODE";
        public static final String PRODUCT_MODE = "PRODUCT_MODE";
        public static final String AZTEC_MODE = "AZTEC_MODE";

    }

    /**
     * handleMessage reads a DECODE message's obj as frame bytes with width and height in arg1 and
     * arg2, and QUIT ends the decode thread's looper.
     */
    public static final class What {

        public static final int DECODE = 1000;
        public static final int QUIT = 1001;

    }

}
