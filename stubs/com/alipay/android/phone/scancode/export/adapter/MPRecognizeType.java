// Stand-in for mPaaS scan's MPRecognizeType: the kinds of code a scan may recognise, each mapped to the zxing formats that read it.
package com.alipay.android.phone.scancode.export.adapter;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

public enum MPRecognizeType {
    QR_CODE(EnumSet.of(BarcodeFormat.QR_CODE)),
    BAR_CODE(EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR)),
    DM_CODE(EnumSet.of(BarcodeFormat.DATA_MATRIX)),
    PDF417_CODE(EnumSet.of(BarcodeFormat.PDF_417));

    final Set<BarcodeFormat> formats;

    MPRecognizeType(Set<BarcodeFormat> formats) {
        this.formats = formats;
    }
}
