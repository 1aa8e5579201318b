/*
 * Wraps one Umeng ShareAction as a chainable builder. init creates it for an activity, the
 * withMedia, setPlatform and setCallback methods forward to it, share sends it, and release frees
 * Umeng resources and drops it. Calls must follow that order: before init or after release, the
 * builder methods return null and share does nothing. isInstall does not touch the action and
 * queries UMShareAPI directly.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.impl;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.UmengApiProvider;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

public class UmengApiProviderImpl implements UmengApiProvider {

    /**
     * Null until init and again after release; each init call replaces the previous action.
     */
    ShareAction shareAction;

    @Override
    public UmengApiProvider init(Activity activity) {
        shareAction = new ShareAction(activity);
        return this;
    }

    @Override
    public UmengApiProvider withMedia(UMImage image) {
        if (shareAction != null) {
            shareAction.withMedia(image);
            return this;
        }
        // Returning null instead of this signals that init was never called or that release has
        // already run.
        return null;
    }

    @Override
    public UmengApiProvider withMedia(UMWeb image) {
        if (shareAction != null) {
            shareAction.withMedia(image);
            return this;
        }
        return null;
    }

    @Override
    public UmengApiProvider withMedia(UMMin image) {
        if (shareAction != null) {
            shareAction.withMedia(image);
            return this;
        }
        return null;
    }

    @Override
    public UmengApiProvider withMedia(UMVideo image) {
        if (shareAction != null) {
            shareAction.withMedia(image);
            return this;
        }
        return null;
    }

    @Override
    public UmengApiProvider setPlatform(SHARE_MEDIA platform) {
        if (shareAction != null) {
            shareAction.setPlatform(platform);
            return this;
        }
        return null;
    }

    @Override
    public UmengApiProvider setCallback(UMShareListener callback) {
        if(shareAction != null){
            shareAction.setCallback(callback);
            return this;
        }
        return null;
    }

    @Override
    public boolean isInstall(Activity activity, SHARE_MEDIA shareMedia) {
        // Gets the API instance from the application context but passes the activity itself to the
        // install check.
        return UMShareAPI.get(activity.getApplicationContext()).isInstall(activity,shareMedia);
    }

    @Override
    public void share() {
        if(shareAction != null){
            shareAction.share();
        }
    }

    @Override
    public void release(Activity activity) {
        // A null activity skips both steps, so the action stays set and can still be shared.
        if(activity != null){
            UMShareAPI.get(activity).release();
            shareAction = null;
        }
    }
}
