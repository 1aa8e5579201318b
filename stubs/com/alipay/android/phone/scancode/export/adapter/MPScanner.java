// Stand-in for mPaaS scan's MPScanner: opens the camera (Robolectric's Camera here), shows its preview on
// the display view and reads each preview frame, or a picture, with zxing until a code is recognised.
package com.alipay.android.phone.scancode.export.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;

import com.alipay.android.phone.scancode.export.listener.MPScanListener;
import com.alipay.mobile.scansdk.ui.APTextureView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class MPScanner {

    private final MultiFormatReader reader = new MultiFormatReader();
    private MPScanListener listener;
    private APTextureView displayView;
    private Camera camera;
    private Rect scanRegion;
    private boolean scanning;

    public MPScanner(Context context) {
        setRecognizeType(MPRecognizeType.values());
    }

    public void setRecognizeType(MPRecognizeType... types) {
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (MPRecognizeType type : types) {
            formats.addAll(type.formats);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    public void setMPScanListener(MPScanListener listener) {
        this.listener = listener;
    }

    public void setDisplayView(APTextureView view) {
        this.displayView = view;
    }

    public Camera getCamera() {
        return camera;
    }

    /** Region of the preview frame to read; one with no area means the whole frame. */
    public void setScanRegion(Rect region) {
        this.scanRegion = region;
    }

    public void openCameraAndStartScan() {
        if (camera != null) {
            startScan();
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (listener != null) {
                listener.onError(new MPScanError("camera open failed"));
            }
            return;
        }
        if (listener != null) {
            listener.onConfiguration();
        }
        try {
            if (displayView != null && displayView.getSurfaceTexture() != null) {
                camera.setPreviewTexture(displayView.getSurfaceTexture());
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(new MPScanError(e.toString()));
            }
        }
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this::onPreviewFrame);
        camera.startPreview();
        scanning = true;
        if (listener != null) {
            listener.onStart();
        }
    }

    /** Recognition pauses after each result; this resumes it on the open camera. */
    public void startScan() {
        scanning = camera != null;
    }

    public void closeCameraAndStopScan() {
        scanning = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        closeCameraAndStopScan();
        listener = null;
        displayView = null;
    }

    /** Reads one picture; the result's text is null when no code is found. */
    public MPScanResult scanFromBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new MPScanResult(decode(new RGBLuminanceSource(width, height, pixels)));
    }

    private void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (!scanning || data == null || listener == null) {
            return;
        }
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        Rect crop = new Rect(0, 0, size.width, size.height);
        if (scanRegion != null && !scanRegion.isEmpty() && crop.contains(scanRegion)) {
            crop = scanRegion;
        }
        String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                crop.left, crop.top, crop.width(), crop.height(), false));
        if (text != null) {
            scanning = false;
            listener.onSuccess(Collections.singletonList(new MPScanResult(text)));
        }
    }

    private String decode(LuminanceSource source) {
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
