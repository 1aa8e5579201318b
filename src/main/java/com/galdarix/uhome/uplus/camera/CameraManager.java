/*
 * Wraps one android.hardware.Camera behind synchronized methods, so callers on different threads
 * share a single device and state. openDriver must run before startPreview. After that,
 * requestPreviewFrame arms a callback that posts exactly one frame to a Handler.
 * buildLuminanceSource maps the on-screen square set by setFramingRect into preview-frame
 * coordinates, using the sizes recorded in openDriver. closeDriver stops the preview and releases
 * the device, and a later openDriver opens it again.
 */
package com.galdarix.uhome.uplus.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Owns the Camera 1 device for the home scan page: opens it onto the preview surface, hands single
 * preview frames to the decoder and crops each frame to the scan window.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private final Context context;
    private Camera camera;
    /**
     * True from startPreview until stopPreview, so repeated start or stop calls do nothing and
     * frame requests are ignored while stopped.
     */
    private boolean previewing;
    private Point screenResolution;
    private Point cameraResolution;
    /** Scan window on the screen, null for the whole picture. */
    private Rect framingRect;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera (once) and shows its preview, turned upright for a portrait screen, on holder.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // A second openDriver reuses the open camera; it only reattaches the surface and rereads
        // both sizes.
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("camera open failed", e);
            }
            // Camera.open returns null when the device has no back-facing camera.
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        // A fixed 90 degree turn for a portrait screen; getFramingRectInPreview undoes the same
        // rotation whenever the screen is taller than it is wide.
        camera.setDisplayOrientation(90);
        // Reads whatever preview size the camera is already set to; nothing here chooses one.
        Camera.Size size = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(size.width, size.height);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The screen size is captured only here, so a later rotation or resize goes unseen until
        // openDriver runs again.
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Stops before releasing, so the one-shot callback is cleared and previewing is reset
            // for a later reopen.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending one-shot callback, so no frame is posted after the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> supported = parameters.getSupportedFlashModes();
        // Devices without a flash give null here. An unsupported mode is skipped, and the
        // parameters stay unchanged.
        if (supported == null || !supported.contains(mode)) {
            return;
        }
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    /**
     * The next preview frame goes to handler as message what, with the frame in obj and its width
     * and height in arg1 and arg2.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            // Takes the size at request time, so the message carries the size that matched this
            // request even if openDriver runs again before the frame arrives.
            final Point resolution = cameraResolution;
            // Only the next frame is delivered; every later frame needs another
            // requestPreviewFrame.
            camera.setOneShotPreviewCallback((data, c) ->
                    handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget());
        }
    }

    /** Preview size in camera pixels, null before openDriver. */
    public synchronized Point getCameraResolution() {
        return cameraResolution;
    }

    public synchronized Point getScreenResolution() {
        return screenResolution;
    }

    /**
     * The scan window: a square of side pixels, centred across the screen, its top edge top pixels
     * down.
     */
    public synchronized void setFramingRect(int side, int top) {
        // A non-positive side or a negative top removes the window, and frames are then decoded
        // whole.
        if (side <= 0 || top < 0) {
            framingRect = null;
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Centres the square across the screen: on a 1080 pixel wide screen, side 600 gives left
        // 240 and right 840.
        int left = (metrics.widthPixels - side) / 2;
        framingRect = new Rect(left, top, left + side, top + side);
    }

    /**
     * The part of a preview frame under the scan window; the whole frame when there is no window.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The crop is computed under the lock, and the source is then built outside it from the
        // caller's frame.
        Rect rect = getFramingRectInPreview(width, height);
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    private synchronized Rect getFramingRectInPreview(int width, int height) {
        Rect whole = new Rect(0, 0, width, height);
        Point screen = screenResolution;
        // Uses the whole frame when no window is set or before openDriver has recorded the screen;
        // the positive-size check also keeps the divisions below off zero.
        if (framingRect == null || screen == null || screen.x <= 0 || screen.y <= 0) {
            return whole;
        }
        Rect rect;
        // Example for a portrait screen of 1080 by 1920 and a 1920 by 1080 preview: a window at
        // left 240, top 400, side 600 maps to preview left 400, top 240, right 1000, bottom 840.
        if (screen.x < screen.y) {
            // The preview is shown turned by 90 degrees: its x runs down the screen and its y runs
            // from the right edge of the screen to the left.
            rect = new Rect(framingRect.top * width / screen.y,
                    (screen.x - framingRect.right) * height / screen.x,
                    framingRect.bottom * width / screen.y,
                    (screen.x - framingRect.left) * height / screen.x);
        } else {
            // Each edge is scaled by the preview-to-screen ratio of its own axis; integer division
            // rounds each edge down.
            rect = new Rect(framingRect.left * width / screen.x, framingRect.top * height / screen.y,
                    framingRect.right * width / screen.x, framingRect.bottom * height / screen.y);
        }
        // intersect clips the mapped window to the frame in place. A window lying wholly outside
        // the frame, or clipped to nothing, falls back to the whole frame.
        if (!rect.intersect(whole) || rect.isEmpty()) {
            return whole;
        }
        return rect;
    }
}
