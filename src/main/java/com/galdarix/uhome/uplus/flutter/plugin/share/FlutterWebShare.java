/*
 * Adapts a Flutter MethodCall to the WebShare share flow by supplying the activity, an UpShare
 * built from the call's arguments, and a listener whose refresh does nothing. getUpShare reads
 * platform, share type, link, title, description, image and thumbnail, and getImage turns each
 * image string into a UMImage from Base64 bytes, from an http(s) address, or from a bitmap loaded
 * through a URL connection.
 */
package com.galdarix.uhome.uplus.flutter.plugin.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.galdarix.uhome.uplus.plugins.share.UpShare;
import com.galdarix.uhome.uplus.plugins.share.UpShareListener;
import com.galdarix.uhome.uplus.plugins.share.UpShareType;
import com.galdarix.uhome.uplus.plugins.share.action.WebShare;
import com.umeng.socialize.media.UMImage;

import io.flutter.plugin.common.MethodCall;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FlutterWebShare extends WebShare<MethodCall, MethodCall> {

    private static final String HTTP_SCHEME = "http";

    /**
     * Given at construction and used both as the share host and as the context of every UMImage.
     */
    private Activity activity;

    public FlutterWebShare(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected UpShare getUpShare(MethodCall param) {
        String platformType = param.argument("platformType");
        String shareTypeString = param.argument("shareType");
        String url = param.argument("url");
        String image = param.argument("image");
        String title = param.argument("title");
        String desc = param.argument("desc");
        String thumImage = param.argument("thumImage");

        UpShare share = new UpShare();
        share.setPlatformType(platformType);
        share.setTitle(title);
        share.setDesc(desc);
        share.setLink(url);
        share.setShareType(UpShareType.fromText(shareTypeString));
        // Either image ends up null when its argument is missing or cannot be turned into an
        // image.
        share.setImage(getImage(image));
        share.setThumImage(getImage(thumImage));

        SharePluginLog.logger().info("SharePlugin share UpShare is {}", share.toString());

        return share;
    }

    private UMImage getImage(String img) {
        if (img != null) {
            // Uri.parse finds a scheme only when a colon comes before any slash, question mark or
            // hash, and Base64 text contains no colon.
            Uri uri = Uri.parse(img);
            if (uri.getScheme() == null) {// no scheme: treat the value as Base64 image data
                // Malformed Base64 makes decode throw IllegalArgumentException, which is not
                // caught in this method.
                byte[] byteImage = Base64.decode(img, Base64.NO_WRAP);
                if (byteImage != null) {
                    return new UMImage(activity, byteImage);
                }
            } else {
                // Both http and https values start with "http", so both are handed to UMImage as
                // an address.
                if (img.startsWith(HTTP_SCHEME)) {
                    return new UMImage(activity, img);
                }else {
                    try {
                        // Other schemes, such as file, are opened through java.net.URL; a scheme
                        // URL cannot handle throws MalformedURLException, an IOException that is
                        // caught below.
                        URL url = new URL(img);
                        URLConnection conn = url.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream in = conn.getInputStream();
                        // decodeStream returns null when the bytes are not an image, which falls
                        // through to the null return.
                        Bitmap bm = BitmapFactory.decodeStream(in);
                        SharePluginLog.logger().info("SharePlugin.share realPath：{}", bm);
                        in.close();
                        if (bm != null) {
                            return new UMImage(activity, bm);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        return null;
    }

    @Override
    protected UpShareListener getUpShareListener() {
        return new UpShareListener() {
            @Override
            public void refresh() {

            }
        };
    }

}
