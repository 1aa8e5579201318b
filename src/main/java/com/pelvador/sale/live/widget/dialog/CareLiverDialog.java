/*
 * Shows a follow prompt built from a LiveInfoResponse: the avatar, a blurred copy as background,
 * the industry name and a watch count, with follow and close buttons. Follow calls notice. It
 * sends a user who isn't logged in to login through CareCallBack, and otherwise requests the
 * follow. When the server's data is "1", notice also reports the mission through
 * uploadCareLiverTask, which shows the reward message, sends an exposure report and closes the
 * dialog. mRoomId, mIndustryId and mHitDto are set in the constructor and read by these later
 * requests.
 */
package com.pelvador.sale.live.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.pelvador.sale.R;
import com.pelvador.sale.app.AuthHelper;
import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.BaseComDialog;
import com.pelvador.sale.base.ErrorInfo;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.live.widget.CircleImageView;
import com.pelvador.sale.live.widget.RoundImageView;
import com.pelvador.sale.live.widget.glide.GlideBlurTransformation;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.LiveObserver;
import com.pelvador.sale.network.response.HitDto;
import com.pelvador.sale.network.response.LiveInfoResponse;
import com.pelvador.sale.network.response.LiveNumResponse;
import com.pelvador.sale.utils.PageTranceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CareLiverDialog extends BaseComDialog {
    private ISignBaseModelImpl iSignBaseModel;
    /**
     * Supplies the active value named in the reward message after the mission upload succeeds.
     */
    private HitDto mHitDto;
    private CareCallBack callBack;

    public void setCallBack(CareCallBack callBack) {
        this.callBack = callBack;
    }

    public CareLiverDialog(Activity activity, LiveInfoResponse detailsInfo, LiveNumResponse liveNumResponse, String chatId, String industryId, HitDto hitDto) {
        super(activity);
        setContentView(R.layout.sale_dialog_care_liver);
        // The room and industry ids are kept for notice and uploadCareLiverTask. Their fields are
        // declared below the constructor.
        this.mRoomId = chatId;
        this.mIndustryId = industryId;
        this.mHitDto = hitDto;
        iSignBaseModel = new ISignBaseModelImpl();
        RoundImageView imgLiverAvatarBg = findViewById(R.id.img_liver_avatar_bg);
        FrameLayout fyContainer = findViewById(R.id.fy_contain);
        ImageView imgCloseDialog = findViewById(R.id.img_close_care_dialog);
        TextView tvLiverNikeName = findViewById(R.id.tv_liver_nike_name);
        TextView tvLiverLookCount = findViewById(R.id.tv_liver_look_count);
        CircleImageView imgLiverAvatar = findViewById(R.id.img_liver_avatar);
        // The round avatar always goes through Glide with the default header as placeholder. The
        // blurred background below loads the default header itself when the avatar URL is empty.
        Glide.with(getContext().getApplicationContext()).load(detailsInfo.getAvatar()).placeholder(R.drawable.img_default_header).into(imgLiverAvatar);
        if (TextUtils.isEmpty(detailsInfo.getAvatar())) {
            Glide.with(activity.getApplicationContext())
                    .load(R.drawable.img_default_header)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(RequestOptions.bitmapTransform(new GlideBlurTransformation(getContext(), 16)))
                    .into(imgLiverAvatarBg);
        } else {
            Glide.with(activity.getApplicationContext())
                    .load(detailsInfo.getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(RequestOptions.bitmapTransform(new GlideBlurTransformation(getContext(), 16)))
                    .into(imgLiverAvatarBg);
        }
        tvLiverNikeName.setText(detailsInfo.getIndustryName());
        // The number and its text come from the same source: the live watch count when
        // liveNumResponse is present, else detailsInfo's pv, else zero. The number only decides
        // whether the shortened form replaces the plain text.
        int lookCount = liveNumResponse == null ? detailsInfo != null ? detailsInfo.getPv() : 0 : liveNumResponse.getWatch();
        String lookCountString;
        if (liveNumResponse == null) {
            lookCountString = detailsInfo != null ? String.valueOf(detailsInfo.getPv()) : "0";
        } else {
            lookCountString = String.valueOf(liveNumResponse.getWatch());
        }
        if (lookCount >= 10000) {
            // Counts of 10000 and up are shortened to two zero-padded decimals: 123456
            // becomes 12.34w, and 10500 becomes 1.05w.
            lookCountString = lookCount / 10000 + "." + (lookCount % 10000 / 100 < 10 ? "0" : "") + lookCount % 10000 / 100 + "w";
        }
        tvLiverLookCount.setText(lookCountString + "观看");
        findViewById(R.id.bt_care_liver).setOnClickListener(v -> {
            notice();
        });
        imgCloseDialog.setOnClickListener(v -> {
            dismiss();
        });
    }

    private String mRoomId;
    private String mIndustryId;


    private void uploadCareLiverTask() {
        // The body carries roomId, industryId and a fixed missionId of "1". Gson serializes it and
        // SaleConstants.getRequestBody wraps it.
        Map<String, String> map = new HashMap<>(2);
        map.put("roomId", mRoomId);
        map.put("industryId", mIndustryId);
        map.put("missionId", "1");
        iSignBaseModel.appearTodayMissionFinished(SaleConstants.getRequestBody(new Gson().toJson(map)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<String>() {
                    @Override
                    public void onSuccess(ResponseBase<String> stringResponseBase) {
                        showCusMsg("完成关注主播奖励" + mHitDto.getActiveValue() + "海贝～");
                        // The exposure report is skipped when the room id is empty or is the
                        // literal string "null".
                        if (!TextUtils.isEmpty(mRoomId) && !mRoomId.equals("null")) {
                            PageTranceUtils.reportedExposureData("直播-完成任务", "9059",
                                    PageTranceUtils.getParams(mRoomId, "ad_task", "关注主播"));
                        }
                        dismiss();
                    }

                    // A failed upload is ignored, so no reward message appears and the dialog
                    // stays open.
                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                    }
                });
    }

    public void notice() {
        //判断是否登录
        if (!AuthHelper.isLogin()) {
            dismiss();
            if (callBack != null) {
                callBack.login();
            }
        } else {
            iSignBaseModel.notice(mIndustryId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LiveObserver<String>() {
                        @Override
                        public void onSuccess(ResponseBase<String> noticeResponeBase) {
                            // Nothing happens unless the response has a message. The mission is
                            // then reported only when data is "1", while success is signalled
                            // either way.
                            if (!TextUtils.isEmpty(noticeResponeBase.getMsg())) {
                                if (noticeResponeBase.getData().equals("1")) {
                                    uploadCareLiverTask();
                                }
                                if (callBack != null) {
                                    callBack.success();
                                }
                            }
                        }

                        @Override
                        public void onFail(ErrorInfo errorInfo) {
                            // A failed follow request leaves the dialog open and shows the error
                            // message.
                            showError(errorInfo.getErrorMessage());
                        }
                    });
        }
    }

    public interface CareCallBack {
        void login();

        void success();
    }

    @Override
    public boolean isTrans() {
        return false;
    }
}
