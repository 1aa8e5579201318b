/*
 * A Robolectric camera shadow that keeps the last opened Camera, so tests can push a QR code into
 * the scan code's preview callback as an NV21 frame. It also draws the same QR code as an ARGB
 * bitmap for album tests. Both paths encode through qr with ZXing at the fixed SIDE size. show
 * only works after the code under test has called one of the open overloads.
 */
package com.galdarix.uhome.uplus.upscan;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

/**
 * Robolectric's camera, remembering the one the scan code opened, so a test can show it a QR code
 * as a preview frame; and QR code pictures for the album.
 */
@Implements(Camera.class)
public class ScanCamera extends ShadowCamera {
    /**
     * Both the QR matrix and the album bitmap are SIDE by SIDE pixels. show centres the matrix in
     * the preview, so the preview must be at least this large.
     */
    private static final int SIDE = 200;
    /**
     * Static and package-visible, so it is shared by every test in the process and overwritten by
     * each open. show throws a NullPointerException if nothing has been opened yet.
     */
    static Camera opened;

    @Implementation
    protected static Camera open() {
        opened = ShadowCamera.open();
        return opened;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        opened = ShadowCamera.open(cameraId);
        return opened;
    }

    /** One NV21 preview frame with a QR code of text in its middle, handed to the opened camera. */
    static void show(String text) throws WriterException {
        Camera.Size size = opened.getParameters().getPreviewSize();
        // NV21 holds a full-size luma plane followed by interleaved chroma at a quarter of the
        // pixels per channel, so 3/2 bytes per pixel. A 640x480 preview gives 307200 luma bytes
        // plus 153600 chroma bytes, 460800 in all.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The luma plane is filled with 0xFF, so the background is white.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 0xFF);
        // 0x80 is zero chroma in NV21, so the frame has no colour and the decoder sees only
        // brightness.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        BitMatrix qr = qr(text);
        // Centring offsets: a 640x480 preview gives left 220 and top 140.
        int left = (size.width - SIDE) / 2;
        int top = (size.height - SIDE) / 2;
        for (int y = 0; y < SIDE; y++) {
            for (int x = 0; x < SIDE; x++) {
                if (qr.get(x, y)) {
                    // Dark modules set the luma to 0 inside the frame's row stride of size.width;
                    // chroma stays neutral.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        // Delivers the frame to the preview callback the scan code registered on the opened
        // camera, as a real camera would.
        Shadow.<ShadowCamera>extract(opened).invokePreviewCallback(frame);
    }

    /** A picture of a QR code of text. */
    static Bitmap picture(String text) throws WriterException {
        BitMatrix qr = qr(text);
        int[] pixels = new int[SIDE * SIDE];
        for (int i = 0; i < pixels.length; i++) {
            // Row-major walk: i % SIDE is the column and i / SIDE the row. Dark modules become
            // opaque black and the rest opaque white.
            pixels[i] = qr.get(i % SIDE, i / SIDE) ? 0xFF000000 : 0xFFFFFFFF;
        }
        return Bitmap.createBitmap(pixels, SIDE, SIDE, Bitmap.Config.ARGB_8888);
    }

    private static BitMatrix qr(String text) throws WriterException {
        // ZXing scales the code, with its quiet zone, to fill the requested SIDE by SIDE matrix.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIDE, SIDE);
    }
}
