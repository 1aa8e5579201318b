/*
 * Static recorder helpers. They build timestamped paths in the app's movie and picture folders,
 * save and delete files, turn a screen tap into a focus rectangle, map gravity readings to one of
 * four angles, and read a picture file as Base64. Failures are logged rather than thrown, so
 * callers see only a missing file or a null result.
 */
package com.galdarix.uhome.uplus.plugins.video.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录像工具：save paths of videos and pictures, the tap-to-focus area, the phone's angle from the
 * accelerometer and a picture file as Base64.
 */
public class UpVideoRecorderHelper {

    /**
     * Side of the focus area in camera coordinates (-1000..1000 on both axes).
     */
    private static final int FOCUS_AREA_SIZE = 300;

    public static String getVideoSavePath(Context context) {
        // The name comes from the current millisecond, so two calls within the same millisecond
        // return the same path.
        return new File(getDir(context, Environment.DIRECTORY_MOVIES), "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    public static String getImageSavePath(Context context) {
        return new File(getDir(context, Environment.DIRECTORY_PICTURES), "picture_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    private static File getDir(Context context, String type) {
        // This is null when shared storage is unavailable, and the internal files folder is then
        // used under the same type name.
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        // A failed mkdirs is only logged and the folder is still returned, so the later write is
        // where the failure surfaces.
        if (!dir.exists() && !dir.mkdirs()) {
            UpPluginLog.logger().info("mkdirs failed: {}", dir);
        }
        return dir;
    }

    public static void saveBitmap(Context context, Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            UpPluginLog.logger().info("saveBitmap error:{}", e.getMessage());
        }
    }

    public static void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                UpPluginLog.logger().info("delete failed: {}", path);
            }
        }
    }

    /**
     * Maps a tap on the screen to a square area of the camera's -1000..1000 coordinates, kept
     * inside them.
     */
    public static Rect calculateTapArea(float x, float y, float coefficient, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int areaSize = (int) (FOCUS_AREA_SIZE * coefficient);
        // On a 1080x1920 screen, a tap at (540, 960) with coefficient 1 gives center (0, 0) and
        // the rect (-150, -150, 150, 150).
        int centerX = (int) (x / metrics.widthPixels * 2000 - 1000);
        int centerY = (int) (y / metrics.heightPixels * 2000 - 1000);
        // Clamping the left and top edges keeps the square inside the range. A tap at (0, 0) gives
        // center (-1000, -1000) and the rect (-1000, -1000, -700, -700).
        int left = clamp(centerX - areaSize / 2, -1000, 1000 - areaSize);
        int top = clamp(centerY - areaSize / 2, -1000, 1000 - areaSize);
        return new Rect(left, top, left + areaSize, top + areaSize);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The angle the phone is turned by, from gravity on its x and y axes: upright 0, turned right
     * 90, upside down 180, turned left 270.
     */
    public static int getSensorAngle(float x, float y) {
        if (Math.abs(x) > Math.abs(y)) {
            // When gravity is mostly on x, x = 9.8 gives 270 and x = -9.8 gives 90. Equal
            // magnitudes fall through to the y test.
            return x > 0 ? 270 : 90;
        }
        return y >= 0 ? 0 : 180;
    }

    public static String getImageBase64(String path) {
        File file = new File(path);
        // The array is sized from the file length. A missing file has length 0, then opening it
        // throws and the method returns null.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked, so it loops. If the file ends early, only
            // the bytes read are encoded.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            UpPluginLog.logger().info("getImageBase64 error:{}", e.getMessage());
            return null;
        }
    }
}
