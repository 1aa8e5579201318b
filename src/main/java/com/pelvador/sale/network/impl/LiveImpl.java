/*
 * Sends live-room requests through one ISignBaseModelImpl and relays results to the LiveView given
 * at construction. The requests cover room switches, industry rank, mission completion uploads,
 * rank tasks, a notice call with its status query, and watch-time reports. Most methods put a few
 * entries in a map, serialise it with Gson and pass the JSON through SaleConstants.getRequestBody,
 * while getIndustryRank, notice and queryNoticeStatus pass their strings directly. Each call
 * subscribes on the RxJava IO scheduler and delivers to a LiveObserver on the Android main thread.
 * Only notice has a non-empty onFail; everywhere else the view is touched from onSuccess alone.
 */
package com.pelvador.sale.network.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.ErrorInfo;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.LiveObserver;
import com.pelvador.sale.network.response.HitDto;
import com.pelvador.sale.network.response.HitRankInfo;
import com.pelvador.sale.network.response.IndustryRankResponse;
import com.pelvador.sale.network.response.LiveFunctionResponse;
import com.pelvador.sale.network.view.LiveView;
import com.pelvador.sale.utils.PageTranceUtils;
import com.pelvador.sale.utils.log.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveImpl {

    private final ISignBaseModelImpl iSignBaseModel;
    private final LiveView view;

    public LiveImpl(LiveView view) {
        this.view = view;
        iSignBaseModel = new ISignBaseModelImpl();
    }


    /**
     * Sends {"roomId": roomId} as the body. The whole response is logged as JSON before its data
     * list goes to setRoomSwitchList, which gets it without a null check.
     */
    public void getRoomSwitchList(String roomId) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("roomId", roomId);
        iSignBaseModel.getRoomSwitchList(SaleConstants.getRequestBody(new Gson().toJson(map)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<List<LiveFunctionResponse>>() {

                    @Override
                    public void onSuccess(ResponseBase<List<LiveFunctionResponse>> responseBase) {
                        LogUtils.d("getRoomSwitchList", new Gson().toJson(responseBase));
                        if (view != null) {
                            view.setRoomSwitchList(responseBase.getData());
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {

                    }
                });
    }

    /**
     * Both ids go to the model as separate arguments rather than inside a JSON body.
     */
    public void getIndustryRank(String referId, String industryId) {
        iSignBaseModel.getIndustryRank(referId, industryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<IndustryRankResponse>() {
                    @Override
                    public void onSuccess(ResponseBase<IndustryRankResponse> responseBase) {
                        if (view != null) {
                            view.setIndustryRank(responseBase.getData());
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {

                    }
                });
    }


    /**
     * Both mission uploads post roomId as roomId and referId as industryId to the same
     * appearTodayMissionFinished call, and differ only in missionId. For example, time 1 sends
     * missionId "2", while time 10, or any other value than 1, sends "3".
     */
    public void uploadLookLiverTask(String roomId, String referId, int time, HitDto activeValue) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("roomId", roomId);
        map.put("industryId", referId);
        // time == 1 is the one-minute mission, otherwise the ten-minute one
        map.put("missionId", time == 1 ? "2" : "3");
        iSignBaseModel.appearTodayMissionFinished(SaleConstants.getRequestBody(new Gson().toJson(map)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<String>() {
                    @Override
                    public void onSuccess(ResponseBase<String> responseBase) {
                        if (view != null) {
                            String msg;
                            // activeValue is read only here, after success, so the reward shown
                            // comes from the caller's HitDto, not from the reply. The message
                            // choice follows the same time == 1 test as the missionId.
                            if (time == 1) {
                                msg = "完成观看1分钟奖励" + activeValue.getActiveValue() + "海贝～";
                            } else {
                                msg = "完成观看10分钟奖励" + activeValue.getActiveValue() + "海贝～";
                            }
                            view.uploadLookLiverTaskSuccess(msg);
                            // The exposure report is skipped when roomId is null, empty or the
                            // literal string "null"; here it also needs a view, since it sits
                            // inside the view check.
                            if (!TextUtils.isEmpty(roomId) && !roomId.equals("null")) {
                                PageTranceUtils.reportedExposureData("直播-完成任务", "9059", PageTranceUtils.getParams(roomId, "ad_task", time == 1 ? "观看1分钟" : "观看10分钟"));

                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {

                    }
                });
    }

    public void uploadCareLiverTask(String roomId, String referId, HitDto activeValue) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("roomId", roomId);
        map.put("industryId", referId);
        // Fixed missionId "1"; there is no time parameter, so only one message text is possible.
        map.put("missionId", "1");
        iSignBaseModel.appearTodayMissionFinished(SaleConstants.getRequestBody(new Gson().toJson(map)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<String>() {
                    @Override
                    public void onSuccess(ResponseBase<String> responseBase) {
                        if (view != null) {
                            view.uploadLookLiverTaskSuccess("完成关注主播奖励" + activeValue.getActiveValue() + "海贝～");
                        }
                        // Unlike in uploadLookLiverTask, this report sits outside the view check,
                        // so it still runs when the view is null.
                        if (!TextUtils.isEmpty(roomId) && !roomId.equals("null")) {
                            PageTranceUtils.reportedExposureData("直播-完成任务", "9059", PageTranceUtils.getParams(roomId, "ad_task", "关注主播"));
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {

                    }
                });
    }

    public void rankTask(String roomId, String referId, int type) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("roomId", roomId);
        map.put("industryId", referId);
        // type is sent as scoreId: for example, type 3 sends "3" and is reported under the first
        // label below, and every other type under the second.
        map.put("scoreId", String.valueOf(type));
        iSignBaseModel.rankTask(SaleConstants.getRequestBody(new Gson().toJson(map)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<List<HitRankInfo>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<HitRankInfo>> responseBase) {
                        // Success is judged by a non-empty message, not by the returned rank list,
                        // which is not read; the message text is what the view receives.
                        if (!TextUtils.isEmpty(responseBase.getMsg()) && view != null) {
                            view.rankTaskSuccess(responseBase.getMsg());
                            if (!TextUtils.isEmpty(roomId) && !roomId.equals("null")) {
                                PageTranceUtils.reportedExposureData("直播-完成打榜", "9061", PageTranceUtils.getParams(roomId, "ad_list_name", type == 3 ? "点赞主播" : "发布评论"));
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {

                    }
                });
    }

    public void notice(String referId, String roomId, String type) {
        // Only referId is sent; roomId and type are used just for the analytics reports after the
        // reply.
        iSignBaseModel.notice(referId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<String>() {
                    @Override
                    public void onSuccess(ResponseBase<String> responseBase) {
                        // A non-empty message means success. The data string "1" picks the first
                        // branch and reaches noticeSuccess as true, and any other value as false.
                        // The second argument, true, marks a result of notice, where
                        // queryNoticeStatus passes false.
                        if (!TextUtils.isEmpty(responseBase.getMsg())) {
                            if (view != null) {
                                view.noticeSuccess(responseBase.getData().equals("1"), true);
                                if (responseBase.getData().equals("1")) {
                                    if (!TextUtils.isEmpty(roomId) && !roomId.equals("null")) {
                                        PageTranceUtils.reportedClickData("直播-点击关注商家", "9045", PageTranceUtils.getParams(roomId, "content_publisher_id", referId));
                                    }
                                    // This report sits outside the roomId guard, so it runs even
                                    // for an empty or "null" roomId, with type passed through
                                    // String.valueOf.
                                    PageTranceUtils.reportedClickDataGio("直播-关注", "BD10212", PageTranceUtils.getParamsWithStatus(roomId, String.valueOf(type)));
                                } else {
                                    if (!TextUtils.isEmpty(roomId) && !roomId.equals("null")) {
                                        PageTranceUtils.reportedClickData("直播-点击取消关注", "9046", PageTranceUtils.getParams(roomId, "content_publisher_id", referId));
                                    }
                                    PageTranceUtils.reportedClickDataGio("直播-取关", "BD10213", PageTranceUtils.getParamsWithStatus(roomId, String.valueOf(type)));
                                }
                            }
                        } else {
                            // An empty message counts as failure but shows no error text, whereas
                            // onFail below also passes the error message to showError.
                            if (view != null) {
                                view.noticeError();
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        if (view != null) {
                            view.noticeError();
                            view.showError(errorInfo.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Reports roomId and visitorId; success only writes a log line and the view is not called.
     */
    public void liveWatchReport(String liveId, String customerId) {
        Map<String, String> map = new HashMap<>();
        map.put("roomId", liveId);
        map.put("visitorId", customerId);
        iSignBaseModel.liveWatchReport(SaleConstants.getRequestBody(new Gson().toJson(map)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<String>() {
                    @Override
                    public void onSuccess(ResponseBase<String> responseBase) {
                        LogUtils.d("上报观看时间成功");
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {

                    }
                });
    }

    public void queryNoticeStatus(String params) {
        iSignBaseModel.queryNoticeStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<String>() {

                    @Override
                    public void onSuccess(ResponseBase<String> responseBase) {
                        if (!TextUtils.isEmpty(responseBase.getMsg()) && view != null) {
                            // Same meaning of "1" as in notice, but with false as the second flag
                            // and no analytics. An empty message or a missing view drops the
                            // reply.
                            view.noticeSuccess(responseBase.getData().equals("1"), false);
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {

                    }

                });
    }
}
