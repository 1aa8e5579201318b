/*
 * Builds share requests for the web-share action from the parameters of an H5 event, in the same
 * way as the Umeng share action. The difference is that it also passes a platformType string
 * through to UpShare. getUpShare copies title, description, link and share type, and turns the
 * image and thumbnail strings into UMImage objects through getImage. The base class drives the
 * share with these values, the activity and the caller's listener.
 */
package com.galdarix.uhome.nebula.authorize.umshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.BinaryHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.share.UpShare;
import com.galdarix.uhome.uplus.plugins.share.UpShareListener;
import com.galdarix.uhome.uplus.plugins.share.UpShareType;
import com.galdarix.uhome.uplus.plugins.share.action.WebShare;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class NebulaWebShare extends WebShare <H5Event, H5Event>{

    private Activity activity;

    private static final String HTTP_SCHEME = "http";

    private UpShareListener upShareListener;

    public NebulaWebShare(Activity activity, UpShareListener upShareListener) {
        this.activity = activity;
        this.upShareListener = upShareListener;
    }

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected UpShare getUpShare(H5Event h5Event) {
        // platformType is passed through as raw text; this class neither checks nor maps it.
        String platformType = NebulaHelper.optString(h5Event.getParam(), "platformType");
        String shareType = NebulaHelper.optString(h5Event.getParam(), "shareType");
        String url = NebulaHelper.optString(h5Event.getParam(), "url");
        String image = NebulaHelper.optString(h5Event.getParam(), "image");
        String title = NebulaHelper.optString(h5Event.getParam(), "title");
        String desc = NebulaHelper.optString(h5Event.getParam(), "desc");
        String thumImage = NebulaHelper.optString(h5Event.getParam(), "thumImage");

        UpShare upShare = new UpShare();
        upShare.setPlatformType(platformType);
        upShare.setTitle(title);
        upShare.setDesc(desc);
        upShare.setLink(url);
        // The share type text is converted by UpShareType.fromText; image and thumbnail are
        // resolved independently, so one may be null while the other is set.
        upShare.setShareType(UpShareType.fromText(shareType));
        upShare.setImage(getImage(image));
        upShare.setThumImage(getImage(thumImage));

        return upShare;
    }

    @Override
    protected UpShareListener getUpShareListener() {
        return upShareListener;
    }

    /**
     * Takes one of three forms: bare base64 with no scheme, an http or https link, or any other
     * URL that is downloaded and decoded. Failures give null, not an exception.
     */
    private UMImage getImage(String url) {
        if (url != null) {
            // Uri.parse finds no scheme in plain base64 text, so such input is decoded into image
            // bytes.
            if (Uri.parse(url).getScheme() == null) {
                byte[] imageBytes = null;
                try {
                    // A decode failure is logged with the input and leaves imageBytes null, so the
                    // method falls through to return null.
                    imageBytes = BinaryHelper.base64Decode(url);
                } catch (IllegalAccessException e) {
                    NebulaLog.logger().error("NebulaWebShare error, url = " + url + ", exception = " + e);
                }
                if (imageBytes != null) {
                    return new UMImage(activity, imageBytes);
                }
            } else if (url.startsWith(HTTP_SCHEME)) {
                return new UMImage(activity, url);
            } else {
                // other schemes: read the image through a URL connection
                try {
                    // Reached only for schemes other than http or https. A scheme that URL cannot
                    // handle throws MalformedURLException, which is caught below.
                    URL urlObj = new URL(url);
                    URLConnection conn = urlObj.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // A stream that is not a decodable image yields a null bitmap and therefore a
                    // null UMImage.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    NebulaLog.logger().info("UmengShareModule.share realPath：{}", bitmap);
                    is.close();
                    if (bitmap != null) {
                        return new UMImage(activity, bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
