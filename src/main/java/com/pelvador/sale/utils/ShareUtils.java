/*
 * Builds a UMWeb card from the title, content, optional thumbnail and link, then opens a Umeng
 * share on the chosen platform. The callback hears success on a completed share, and fail on an
 * empty link, an error or a cancel. On a completed share with a usable room id, a GrowingIO share
 * event carrying the room, the broadcast status and the channel is reported before success is
 * called.
 */
package com.pelvador.sale.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.pelvador.sale.constant.GioEventIds;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;

/**
 * Shares the room as a web page through Umeng (WeChat, Moments, Weibo) and reports the share.
 */
public class ShareUtils {

    /**
     * On an empty link only fail is called, without opening the share; otherwise the Umeng
     * listener method that runs decides which one is called.
     */
    public interface OnShareCallBack {
        void success();

        void fail();
    }

    public static void share(Activity activity, SHARE_MEDIA platform, String title, String content, String imageUrl,
                             String url, OnShareCallBack callBack, String roomId, String broadcastStatus) {
        // A null or empty link stops here with a toast, before any Umeng object is created.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShortToast(activity, "分享链接为空");
            if (callBack != null) {
                callBack.fail();
            }
            return;
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        // Without an image the card has no thumbnail.
        if (!TextUtils.isEmpty(imageUrl)) {
            web.setThumb(new UMImage(activity, imageUrl));
        }
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                // A room id that is empty or equal to the text "null" skips the report, but the
                // share still counts as a success.
                if (!TextUtils.isEmpty(roomId) && !roomId.equals("null")) {
                    HashMap<String, String> params = PageTranceUtils.getParamsWithStatus(roomId, broadcastStatus);
                    // The channel is the SHARE_MEDIA constant's name for the platform the share
                    // went to.
                    params.put("share_channel", media.name());
                    PageTranceUtils.reportedClickDataGio("直播-分享", GioEventIds.gioEventId_BroadcastShare, params);
                }
                if (callBack != null) {
                    callBack.success();
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                ToastUtil.showShortToast(activity, "分享失败");
                if (callBack != null) {
                    callBack.fail();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                // A cancel is reported to the caller as a failure, but without the toast shown on
                // error.
                if (callBack != null) {
                    callBack.fail();
                }
            }
        }).share();
    }
}
