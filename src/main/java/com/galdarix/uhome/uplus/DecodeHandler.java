/*
 * Decodes barcodes with ZXing, either from camera preview frames delivered as messages or from an
 * image file given by Uri. A DECODE frame is turned into a luminance source by CameraManager,
 * binarized and passed to one shared MultiFormatReader. Decoded text goes to the
 * ScanResultInterface. A failed frame asks CameraManager to send the next preview frame back to
 * this handler, so the loop runs until a result or QUIT arrives. The reader keeps per-decode
 * state, so it is reset after every attempt.
 */
package com.galdarix.uhome.uplus;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.galdarix.uhome.uplus.camera.CameraManager;

import java.util.Map;

final class DecodeHandler extends Handler {

    private static final String TAG = CameraManager.class.getSimpleName();

    private final MultiFormatReader multiFormatReader;

    private CameraManager cameraManager;

    private ScanResultInterface decodeInterface;

    /**
     * Both collaborators are required and are rejected with a RuntimeException when null; the
     * hints, such as the allowed barcode formats, are set on the reader once and reused for every
     * decode.
     */
    DecodeHandler(CameraManager cameraManager, ScanResultInterface decodeInterface, Map<DecodeHintType, Object> hints) {
        if (cameraManager == null) {
            throw new RuntimeException("CameraManager must be exist!");
        }
        this.cameraManager = cameraManager;

        if (decodeInterface == null) {
            throw new RuntimeException("ZcodeListener must be exist!");
        }
        this.decodeInterface = decodeInterface;

        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (null == message) {
            return;
        }

        switch (message.what) {

            case Constant.What.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case Constant.What.QUIT:
                // Stops the looper of the thread this handler runs on, so DecodeThread.run returns
                // from Looper.loop and the thread ends; messages still queued are not processed.
                Looper.myLooper().quit();
                break;

        }
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        // A null source skips decoding and is treated as a failed frame below.
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // continue
                Log.w(TAG, re.getMessage() == null ? "" : re.getMessage());
            } catch (ArrayIndexOutOfBoundsException io) {
                Log.w(TAG, io.getMessage() == null ? "" : io.getMessage());
            } finally {
                multiFormatReader.reset();
            }
        }

        if (rawResult != null) {
            // On success no further frame is requested here, so frames stop arriving until
            // something requests one again.
            decodeInterface .decode(rawResult.getText());
        } else {
            //decode failed

            // Continue requesting decode images
            cameraManager.requestPreviewFrame(this, Constant.What.DECODE);
        }



    }

    /**
     * Runs on the caller's thread, not through the message queue; a null Uri or an image that
     * cannot be loaded returns without any callback.
     */
    public void decode(Context context, Uri uri) {

        if (uri == null) {
            return;
        }
        Bitmap bitmap = BitmapUtils.decodeUri(context, uri, 900, 900);

        if (bitmap == null) {
            return;
        }
        Result rawResult = null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Pixels are read row by row with a stride equal to the width; a 900 by 600 bitmap fills
        // 540000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        //生成二进制图片
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

        try {
            rawResult = multiFormatReader.decodeWithState(binaryBitmap);
        } catch (ReaderException re) {
            // continue
            re.printStackTrace();
        } finally {
            multiFormatReader.reset();
        }

        if (rawResult != null) {
            decodeInterface.decode(rawResult.getText());
        } else {
            //decode failed

            // Continue requesting decode images
            cameraManager.requestPreviewFrame(this, Constant.What.DECODE);
            // After a failed file decode the listener is called with null, so callers must accept
            // a null result.
            decodeInterface.decode(null);
        }

    }
}
