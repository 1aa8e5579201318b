/*
 * Chooses one size from the list the camera reports: the narrowest size wide enough whose
 * width/height ratio is near the asked one, or else the size closest in ratio. It also tests
 * whether a focus mode or picture format is in a supported list. One shared instance serves every
 * caller and keeps no state between calls.
 */
package com.galdarix.uhome.uplus.plugins.video.recorder;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机参数选择：picks preview and picture sizes near an aspect ratio and checks supported modes.
 */
public class UpCameraParamUtils {

    /**
     * A size matches the expected ratio when width/height is within this distance of it.
     */
    private static final float RATE_TOLERANCE = 0.2f;

    private static final UpCameraParamUtils INSTANCE = new UpCameraParamUtils();

    public static UpCameraParamUtils getInstance() {
        return INSTANCE;
    }

    private UpCameraParamUtils() {
    }

    /**
     * The smallest size wider than minWidth with the expected ratio; else the size closest to it.
     */
    public Camera.Size getPreviewSize(List<Camera.Size> sizes, int minWidth, float rate) {
        return getSize(sizes, minWidth, rate);
    }

    /**
     * Follows the same rule as getPreviewSize, applied to the picture sizes.
     */
    public Camera.Size getPictureSize(List<Camera.Size> sizes, int minWidth, float rate) {
        return getSize(sizes, minWidth, rate);
    }

    public boolean isSupportedFocusMode(List<String> focusModes, String focusMode) {
        return focusModes != null && focusModes.contains(focusMode);
    }

    public boolean isSupportedPictureFormats(List<Integer> formats, int format) {
        return formats != null && formats.contains(format);
    }

    private Camera.Size getSize(List<Camera.Size> sizes, int minWidth, float rate) {
        // Sorting works on a copy, so the caller's list keeps its order. A null list fails here,
        // and an empty one fails at sorted.get(0).
        List<Camera.Size> sorted = new ArrayList<>(sizes);
        Collections.sort(sorted, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                return Integer.compare(a.width, b.width);
            }
        });
        // Widths ascend, so the first match is the narrowest. With rate 1.778 and minWidth 1000
        // over 640x480, 1280x720 and 1920x1080, the result is 1280x720, because 640x480's ratio of
        // 1.333 is 0.44 off.
        for (Camera.Size size : sorted) {
            if (size.width > minWidth && Math.abs(ratio(size) - rate) <= RATE_TOLERANCE) {
                return size;
            }
        }
        Camera.Size best = sorted.get(0);
        for (Camera.Size size : sorted) {
            // Strict less-than keeps the narrowest of sizes that are equally close in ratio.
            if (Math.abs(ratio(size) - rate) < Math.abs(ratio(best) - rate)) {
                best = size;
            }
        }
        return best;
    }

    private float ratio(Camera.Size size) {
        return (float) size.width / (float) size.height;
    }
}
