/*
 * Shows a share sheet for a live room and, after a share or a link copy, may report the daily
 * share mission to the server before closing. The constructor keeps the room data and takes roomId
 * and broadcastStatus from it. onCreate picks the link, title, text and image according to type
 * and wires each target button. The three social buttons hand off to ShareUtils.share. Its success
 * path, and the copy button, go through uploadShareLiverTask, which decides whether to post the
 * mission and then dismisses. A failed share dismisses directly.
 */
package com.pelvador.sale.live.widget.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelvador.sale.R;
import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.BaseComDialog;
import com.pelvador.sale.base.ErrorInfo;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.live.activity.OnDataChangeListener;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.LiveObserver;
import com.pelvador.sale.network.response.HitDto;
import com.pelvador.sale.network.response.LiveInfoResponse;
import com.pelvador.sale.utils.ShareUtils;
import com.pelvador.sale.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.Map;

public class ShareDialog extends BaseComDialog {
    private Context mContext;
    private LiveInfoResponse mBroadcastDesData;
    private OnDataChangeListener onDataChangeListener;
    private OnShareCallBack onShareCallBack;
    /**
     * Selects the share content in onCreate: 0 uses the watch URL, synopsis and cover, and any
     * other value uses the share URL, introduction and avatar.
     */
    private int type = 0;
    private boolean isTask = false;//是否是第一次分享
    private ISignBaseModelImpl iSignBaseModel;
    String industryId;
    String roomId;
    private String broadcastStatus;
    HitDto hitDto;

    /**
     * mBroadcastDesData must be non-null because roomId and broadcastStatus are read from it here,
     * while hitDto is only dereferenced later when isTask is true. The context is kept as an
     * Activity because every ShareUtils.share call casts it back.
     */
    public ShareDialog(Activity mContext, LiveInfoResponse mBroadcastDesData, int type, boolean isTask, String industryId, HitDto hitDto) {
        super(mContext);
        this.mContext = mContext;
        this.mBroadcastDesData = mBroadcastDesData;
        this.type = type;
        this.isTask = isTask;
        iSignBaseModel = new ISignBaseModelImpl();
        this.industryId = industryId;
        roomId = mBroadcastDesData.getRoomId();
        // Converted once to a String and passed unchanged to every ShareUtils.share call.
        broadcastStatus = String.valueOf(mBroadcastDesData.getBroadcastStatus());
        this.hitDto = hitDto;

    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    public void setOnShareCallBack(OnShareCallBack onShareCallBack) {
        this.onShareCallBack = onShareCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_dialog_share);
        findViewById(R.id.tv_cancle).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dismiss();
        });
        // A tap on the root view that no child handles also closes the dialog, the same as the
        // cancel button.
        findViewById(R.id.root).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dismiss();
        });
        // With type 1, for example, the link is getShareUrl(), the text is getIntroduction() and
        // the image is getAvatar(). These values are fixed here and captured by every click lambda
        // below.
        String shareUrl;
        if (type == 0) {
            shareUrl = mBroadcastDesData.getWatchUrl();
        } else
            shareUrl = mBroadcastDesData.getShareUrl();

        String shareTitle = mBroadcastDesData.getTitle();
        String shareContent = type == 0 ? mBroadcastDesData.getSynopsis() : mBroadcastDesData.getIntroduction();
        String shareImg = type == 0 ? mBroadcastDesData.getCover() : mBroadcastDesData.getAvatar();

        findViewById(R.id.tv_we_q).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // The callback runs before the share starts, whatever the outcome turns out to be.
            if (onShareCallBack != null) onShareCallBack.share();
            ShareUtils.share((Activity) mContext, SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareContent, shareImg, shareUrl, new ShareUtils.OnShareCallBack() {
                @Override
                public void success() {
                    // Success does not dismiss here: uploadShareLiverTask dismisses either at once
                    // or after the mission request finishes.
                    uploadShareLiverTask(roomId, industryId, hitDto);

                }

                @Override
                public void fail() {
                    dismiss();

                }
            }, roomId, broadcastStatus);
            // Runs right after ShareUtils.share returns, without waiting for its success or fail
            // callback.
            if (onDataChangeListener != null)
                onDataChangeListener.weiBoShare();
        });

        findViewById(R.id.tv_we).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (onShareCallBack != null) onShareCallBack.share();
            ShareUtils.share((Activity) mContext, SHARE_MEDIA.WEIXIN, shareTitle, shareContent, shareImg, shareUrl, new ShareUtils.OnShareCallBack() {
                @Override
                public void success() {
                    uploadShareLiverTask(roomId, industryId, hitDto);

                }

                @Override
                public void fail() {
                    dismiss();

                }
            }, roomId, broadcastStatus);
            if (onDataChangeListener != null)
                onDataChangeListener.weiBoShare();
        });


        // Copying the link counts as a completed share and runs the mission report directly.
        // Unlike the other buttons, it calls neither onShareCallBack nor onDataChangeListener.
        findViewById(R.id.tv_copy).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            copy(shareUrl);
            ToastUtil.showShortToast(mContext, "已复制到剪贴板");
            uploadShareLiverTask(roomId, industryId, hitDto);
        });

        findViewById(R.id.tv_wb).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (onShareCallBack != null) onShareCallBack.share();
            ShareUtils.share((Activity) mContext, SHARE_MEDIA.SINA, shareTitle, shareContent, shareImg, shareUrl, new ShareUtils.OnShareCallBack() {
                @Override
                public void success() {
                    uploadShareLiverTask(roomId, industryId, hitDto);

                }

                @Override
                public void fail() {
                    dismiss();

                }
            }, roomId, broadcastStatus);
            if (onDataChangeListener != null)
                onDataChangeListener.weiBoShare();
        });


    }

    /**
     * Puts the content on the system clipboard as unlabeled plain text. If the clipboard service
     * is unavailable nothing is copied, but the caller still shows its toast.
     */
    private void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            // 文本型
            ClipData clipData = ClipData.newPlainText(null, content);
            cmb.setPrimaryClip(clipData);
            if (cmb.hasPrimaryClip()) {
                ClipData.Item item = cmb.getPrimaryClip().getItemAt(0);
                CharSequence text = item.getText();
            }
        }
    }

    /**
     * When isTask is set, shows the reward from hitDto.getActiveValue() and then posts roomId,
     * industryId and missionId "4" as JSON. The dialog closes whether that request succeeds or
     * fails. Without isTask it only dismisses.
     */
    public void uploadShareLiverTask(String roomId, String industryId, HitDto hitDto) {
        if (isTask) {//第一次分享
            showCusMsg("恭喜你！已获得" + hitDto.getActiveValue() + "个海贝～");
            Map<String, String> actionMap = new HashMap<>(2);
            actionMap.put("roomId", roomId);
            actionMap.put("industryId", industryId);
            actionMap.put("missionId", "4");
            String body = new Gson().toJson(actionMap);
            RequestBody requestBody = SaleConstants.getRequestBody(body);

            // The request runs on the IO scheduler and its result is delivered on the main thread,
            // where dismiss is called.
            iSignBaseModel.appearTodayMissionFinished(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LiveObserver<String>() {
                        @Override
                        public void onSuccess(ResponseBase<String> stringResponseBase) {
                            dismiss();
                        }

                        @Override
                        public void onFail(ErrorInfo errorInfo) {
                            dismiss();
                        }
                    });
        } else
            dismiss();
    }

    /**
     * Fired when a social share button is tapped, before the share is attempted.
     */
    public interface OnShareCallBack {
        void share();
    }


}
