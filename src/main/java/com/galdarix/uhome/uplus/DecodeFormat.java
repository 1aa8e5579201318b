/*
 * EnumSet constants that group ZXing formats by family, so callers can combine whole groups. Each
 * set is a shared static and is mutable, so a caller that wants to change one must copy it first.
 */
package com.galdarix.uhome.uplus;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

/**
 * Groups of barcode formats the decoder is told to look for (see DecodeThread and DecodeManager).
 */
final class DecodeFormat {

    /**
     * Retail product codes: the UPC and EAN one-dimensional symbologies plus the two RSS (GS1
     * DataBar) variants.
     */
    static final Set<BarcodeFormat> PRODUCT_FORMATS = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);

    /**
     * Linear codes that fall outside the retail group.
     */
    static final Set<BarcodeFormat> INDUSTRIAL_FORMATS = EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

    static final Set<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);

    static final Set<BarcodeFormat> DATA_MATRIX_FORMATS = EnumSet.of(BarcodeFormat.DATA_MATRIX);

    static final Set<BarcodeFormat> AZTEC_FORMATS = EnumSet.of(BarcodeFormat.AZTEC);

    private DecodeFormat() {
    }
}
