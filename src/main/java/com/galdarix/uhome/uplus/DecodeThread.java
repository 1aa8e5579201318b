/*
 * Runs a Looper thread whose DecodeHandler does the frame decoding, with hints allowing product,
 * industrial, QR, Data Matrix and Aztec formats. The handler is created inside run, and a
 * one-count latch lets other threads wait for it through getHandler.
 */
package com.galdarix.uhome.uplus;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.galdarix.uhome.uplus.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {

    private DecodeHandler handler;

    private CameraManager cameraManager;
    private ScanResultInterface decodeInterface;

    private final CountDownLatch handlerInitLatch;
    private final Map<DecodeHintType,Object> hints;

    DecodeThread(CameraManager cameraManager,ScanResultInterface decodeInterface){

        this.cameraManager = cameraManager;
        this.decodeInterface = decodeInterface;

        handlerInitLatch = new CountDownLatch(1);
        hints = new EnumMap<>(DecodeHintType.class);
        Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        decodeFormats.addAll(DecodeFormat.PRODUCT_FORMATS);
        decodeFormats.addAll(DecodeFormat.INDUSTRIAL_FORMATS);
        decodeFormats.addAll(DecodeFormat.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormat.DATA_MATRIX_FORMATS);
        decodeFormats.addAll(DecodeFormat.AZTEC_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
    }

    /**
     * Blocks until run has counted down the latch; if interrupted while waiting, it may return
     * null.
     */
    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return handler;
    }

    @Override
    public void run() {
        // The looper must exist before the handler is built, since the handler binds to the
        // current thread's looper; the latch is released only after the field is set.
        Looper.prepare();
        handler = new DecodeHandler(cameraManager,decodeInterface,hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
