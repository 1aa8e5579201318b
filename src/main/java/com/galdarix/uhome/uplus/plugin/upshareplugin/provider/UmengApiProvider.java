/*
 * Chainable share builder over the Umeng share API. Call init with an activity, add media, a
 * platform and a callback, then share and release. The setters return a UmengApiProvider so calls
 * can be chained. isInstall checks whether the app for a platform is present.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.provider;

import android.app.Activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

public interface UmengApiProvider {

    UmengApiProvider init(Activity activity);

    UmengApiProvider withMedia(UMImage image);

    UmengApiProvider withMedia(UMWeb image);

    UmengApiProvider withMedia(UMMin image);

    UmengApiProvider withMedia(UMVideo image);

    UmengApiProvider setPlatform(SHARE_MEDIA platform);

    UmengApiProvider setCallback(UMShareListener callback);

    boolean isInstall(Activity activity, SHARE_MEDIA platform);

    void share();

    void release(Activity activity);
}
