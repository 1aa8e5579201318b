/*
 * Helpers for the scan module: decode the image behind a content Uri into a Bitmap, send a trace
 * event, and resolve a drawable id by resource name with a fallback id.
 */
package com.galdarix.uhome.uplus.upscan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.upconfig.utils.ResUtil;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.io.InputStream;

public class ScanUtil {
    /**
     * URI to Bitmap
     * @param context               Context
     * @param uri                   Uri
     * @return Bitmap, or null if it cannot be read
     */
    public static Bitmap uri2Bitmap(Context context, Uri uri) {
        InputStream in = null;
        Bitmap bitmap = null;
        // Any failure in opening or decoding is logged and leaves bitmap null, so callers must
        // check the result for null.
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in != null) {
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (Exception e) {
            Log.logger().error("uri2Bitmap: Exception " + e.getMessage());
        }
        return bitmap;
    }


    public static void upTrace(String eventId) {
        // Null or empty ids are dropped without tracing or logging.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        UpEventTrace.trace(eventId);
        Log.logger().debug("upTrace eventId:" + eventId);
    }


    /**
     * 获取图片资源ID
     * @param context       上下文
     * @param drawableName  图片资源名
     * @param drawableResId 找不到资源时使用的默认ID
     * @return 图片资源ID
     */
    public static int getScanDrawableId(Context context, String drawableName, int drawableResId) {
        int resourceId = drawableResId;
        if (!TextUtils.isEmpty(drawableName)) {
            int id = ResUtil.getResId(context, drawableName, ResUtil.ResType.Drawable);
            // Only a positive id counts as found; otherwise, and also for a null or empty name,
            // the given default id is returned.
            if (id > 0) {
                return id;
            }
        }
        return resourceId;
    }


}
