/*
 * Bottom dialog that pages through a live room's coupons and lets the user claim them. show sets
 * the layout and wires the list, and on first creation loads page 1. Each page request feeds
 * queryCouponsListStatus, which merges the page with loaded rows when paging, fetches claim
 * statuses for every coupon shown, and hands list and statuses to refreshAdapter. pageNum is
 * shared by pull-to-refresh, refreshDiscountList and load-more. A claim tap requires login, calls
 * the claim API, then refetches that one coupon's status and redraws its row.
 */
package com.pelvador.sale.live.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.pelvador.sale.R;
import com.pelvador.sale.app.AuthHelper;
import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.BaseComDialog;
import com.pelvador.sale.base.ErrorInfo;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.live.adapter.DiscountListAdapter;
import com.pelvador.sale.live.adapter.decortion.DiscountSpaceItemDecoration;
import com.pelvador.sale.live.adapter.view.LiveLoadMoreView;
import com.pelvador.sale.live.widget.MultipleStatusView;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.LiveObserver;
import com.pelvador.sale.network.response.CouponInfo;
import com.pelvador.sale.network.response.CouponResponse;
import com.pelvador.sale.network.response.CouponStatusInfo;
import com.pelvador.sale.network.response.ReceiveCouponInfo;
import com.pelvador.sale.utils.PageTranceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountListDialog extends BaseComDialog {

    public interface LoginCallback {
        void login();
    }

    /**
     * Sent as liveId in every request and as livestudio_id in analytics.
     */
    private final String mRoomId;
    /**
     * Passed unchanged as the status field of analytics reports.
     */
    private final String mBroadcastStatus;
    private RecyclerView mRvDiscountList;
    private DiscountListAdapter discountListAdapter;
    /**
     * Page sent as pageNow. Refresh resets it to 1, load-more increments it before the request,
     * and a failed page request steps it back unless it is 1. Example: on page 3 a load-more
     * fails, so it returns to 2 and the next scroll asks for 3 again.
     */
    private int pageNum = 1;
    private LoginCallback loginCallback;
    /**
     * All coupon requests in this dialog go through this one model instance.
     */
    private final ISignBaseModelImpl iSignBaseModel = new ISignBaseModelImpl();
    private MultipleStatusView multipleStatusView;
    private SwipeRefreshLayout swipeDiscountList;


    public DiscountListDialog(Activity activity, String roomId, String broadcastStatus) {
        super(activity);
        mRoomId = roomId;
        mBroadcastStatus = broadcastStatus;
    }

    @Override
    public void show() {
        super.show();
        // Runs on every show, picking the landscape or portrait layout from isScreenChange().
        // initView must follow so it finds views in the newly set layout.
        setContentView(isScreenChange() ? R.layout.slae_dialog_discount_list_hor : R.layout.slae_dialog_discount_list);
        initView();
    }

    @SuppressLint("WrongViewCast")
    public void initView() {
        mRvDiscountList = findViewById(R.id.rv_discount_list);
        swipeDiscountList = findViewById(R.id.swipe_discount_list);
        multipleStatusView = findViewById(R.id.multiple_status_view_discount);

        // Pull-to-refresh restarts at page 1. isRefresh keeps the full loading state hidden
        // because the swipe spinner already shows progress.
        swipeDiscountList.setOnRefreshListener(() -> {
            pageNum = 1;
            couponsFront(true, false);
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRvDiscountList.setLayoutManager(layoutManager);
        int top = getContext().getResources().getDimensionPixelOffset(R.dimen.sale_margin_12);
        int bottom = getContext().getResources().getDimensionPixelOffset(R.dimen.sale_margin_16);
        DiscountSpaceItemDecoration discountSpaceItemDecoration = new DiscountSpaceItemDecoration(top, bottom);
        mRvDiscountList.addItemDecoration(discountSpaceItemDecoration);
        initAdapter();
    }

    private void initAdapter() {
        // The adapter survives repeated shows and keeps its loaded rows; it is only rebound to the
        // new RecyclerView. The first page is fetched only when the adapter was just created.
        boolean create = discountListAdapter == null;
        if (create) {
            discountListAdapter = new DiscountListAdapter();
            discountListAdapter.setLoadMoreView(new LiveLoadMoreView());
            discountListAdapter.setEnableLoadMore(true);
            discountListAdapter.setPreLoadNumber(6);
            // Load-more bumps the page first, so the request asks for the next page in load-more
            // mode.
            discountListAdapter.setOnLoadMoreListener(() -> {
                pageNum++;
                couponsFront(false, true);
            }, mRvDiscountList);
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.sale_empty_view, null);
            TextView tvEmptyDes = emptyView.findViewById(R.id.tv_empty_view_des);
            tvEmptyDes.setText("暂无优惠券～");
            discountListAdapter.setEmptyView(emptyView);
            // Claim taps on a row come back to receiveCoupon with the coupon and its adapter
            // position.
            discountListAdapter.setCallBack(this::receiveCoupon);
        }
        mRvDiscountList.setAdapter(discountListAdapter);
        if (create) {
            couponsFront(false, false);
        }
    }


    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * Public reload from page 1, like pull-to-refresh, without the loading state.
     */
    public void refreshDiscountList() {
        pageNum = 1;
        couponsFront(true, false);
    }

    /**
     * Only the initial load, with both flags false, shows the loading state. Both callbacks end in
     * queryCouponsListStatus, so the list and the swipe spinner are settled there.
     */
    private void couponsFront(boolean isRefresh, boolean isLoadMore) {
        if (!isRefresh && !isLoadMore) {
            multipleStatusView.showLoading();
        }

        // Body is the JSON of liveId and pageNow, with the page number sent as a string.
        Map<String, Object> params = new HashMap<>(3);
        params.put("liveId", mRoomId);
        params.put("pageNow", String.valueOf(pageNum));
        Gson gson = new Gson();
        String jsonStr = gson.toJson(params);
        iSignBaseModel.couponsFront(SaleConstants.getRequestBody(jsonStr)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new LiveObserver<CouponResponse>() {
                    @Override
                    public void onSuccess(ResponseBase<CouponResponse> value) {
                        // A null or empty page becomes an empty list, so the next step sees only
                        // that no new items came.
                        if (value.getData().getList() != null && value.getData().getList().size() > 0) {
                            queryCouponsListStatus(value.getData().getList(), isLoadMore, false);
                        } else {
                            queryCouponsListStatus(new ArrayList<>(), isLoadMore, false);
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        // Undoes the load-more increment so a retry asks for the same page; page 1
                        // is never decremented.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        // A failure still goes through the status step with isError set. Rows
                        // already loaded are kept on load-more, and the footer then reports
                        // failure.
                        queryCouponsListStatus(new ArrayList<>(), isLoadMore, true);
                    }
                });
    }

    /**
     * On load-more the list is the adapter's current rows plus the new page; otherwise the new
     * page alone replaces everything. Statuses are then fetched for every coupon id in that
     * combined list, not only the new page.
     */
    private void queryCouponsListStatus(List<CouponInfo> list, boolean isLoadMore, boolean isError) {
        List<CouponInfo> couponList = new ArrayList<>();
        if (isLoadMore) {
            couponList.addAll(discountListAdapter.getData());
        }
        couponList.addAll(list);
        // With nothing to show, no status request is made. The adapter gets an empty list and map,
        // so its empty view appears.
        if (couponList.size() == 0) {
            refreshAdapter(couponList, new HashMap<>());
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", mRoomId);
        List<String> couponIds = new ArrayList<>();
        for (CouponInfo couponInfo : couponList) {
            couponIds.add(couponInfo.getCouponId());
        }
        params.put("couponIds", couponIds);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(params);
        iSignBaseModel.couponsStatus(SaleConstants.getRequestBody(jsonStr)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new LiveObserver<List<CouponStatusInfo>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<CouponStatusInfo>> value) {
                        // Keyed by coupon id. A coupon with no returned status has no entry, and a
                        // repeated id keeps the later one.
                        HashMap<String, CouponStatusInfo> statusInfoHashMap = new HashMap<>();
                        statusInfoHashMap.clear();
                        if (value.getData() != null) {
                            for (int i = 0; i < value.getData().size(); i++) {
                                CouponStatusInfo couponStatusInfo = value.getData().get(i);
                                statusInfoHashMap.put(couponStatusInfo.getCouponId(), couponStatusInfo);
                            }
                        }
                        // The rows are shown even when the response carried no statuses.
                        refreshAdapter(couponList, statusInfoHashMap);
                        // Footer after load-more: a failed page request calls loadMoreFail, an
                        // empty page calls loadMoreEnd, and otherwise loadMoreComplete runs.
                        // Example: a page of zero coupons after 40 loaded rows keeps the 40 and
                        // calls loadMoreEnd.
                        if (isLoadMore) {
                            if (isError) {
                                discountListAdapter.loadMoreFail();
                            } else if (list.size() == 0) {
                                discountListAdapter.loadMoreEnd();
                            } else {
                                discountListAdapter.loadMoreComplete();
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        // A status failure still shows the coupons with an empty status map, and
                        // sets the footer by the same rules as success.
                        refreshAdapter(couponList, new HashMap<>());
                        if (isLoadMore) {
                            if (isError) {
                                discountListAdapter.loadMoreFail();
                            } else if (list.size() == 0) {
                                discountListAdapter.loadMoreEnd();
                            } else {
                                discountListAdapter.loadMoreComplete();
                            }
                        }
                    }
                });
    }

    /**
     * Last step for every list update. The status map is set before setNewData so rows bind with
     * their statuses present; the swipe spinner is then stopped.
     */
    private void refreshAdapter(List<CouponInfo> couponList, HashMap<String, CouponStatusInfo> couponStatusInfoHashMap) {
        multipleStatusView.showContent();
        discountListAdapter.setCouponStatusInfoHashMap(couponStatusInfoHashMap);
        discountListAdapter.setNewData(couponList);
        swipeDiscountList.setRefreshing(false);
    }

    /**
     * When not logged in, only the login callback runs and no claim is sent. When logged in, a
     * click is reported, then the claim is requested. Analytics are skipped when the room id is
     * empty or the literal text "null", but the claim request is sent either way.
     */
    private void receiveCoupon(CouponInfo couponListResponse, int position) {
        if (!AuthHelper.isLogin()) {
            if (loginCallback != null) {
                loginCallback.login();
            }
        } else {
            if (!TextUtils.isEmpty(mRoomId) && !mRoomId.equals("null")) {
                HashMap<String, String> map = new HashMap<>();
                map.put("livestudio_id", mRoomId);
                map.put("ad_coupon", couponListResponse.getCouponTitle());
                map.put("ad_coupon_id", couponListResponse.getCouponId());
                map.put("status", mBroadcastStatus);
                PageTranceUtils.reportedClickData("直播-点击领取", "9054", map);
                PageTranceUtils.reportedClickDataGio("直播-点击领取", "BD10222", map);
            }
            iSignBaseModel.receiveCoupon(couponListResponse.getCouponId(), mRoomId).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new LiveObserver<ReceiveCouponInfo>() {
                        @Override
                        public void onSuccess(ResponseBase<ReceiveCouponInfo> value) {
                            // The server's message is shown, and the row status refetched, whether
                            // or not the claim succeeded.
                            showError(value.getData().getReceiveMsg());
                            // The list is not reloaded and its paging stays; only the claimed row is
                            // updated.
                            updateCouponsStatus(couponListResponse, position);

                            // Success analytics are sent only when the response's receive flag is
                            // true.
                            if (!TextUtils.isEmpty(mRoomId) && value.getData().isReceiveFlag() && !mRoomId.equals("null")) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("livestudio_id", mRoomId);
                                map.put("ad_coupon", couponListResponse.getCouponTitle());
                                map.put("ad_coupon_id", couponListResponse.getCouponId());
                                map.put("status", mBroadcastStatus);
                                //上报埋点
                                PageTranceUtils.reportedExposureData("直播-领取成功", "9055", map);
                                PageTranceUtils.reportedClickDataGio("直播-领取成功", "BD10223", map);
                            }

                        }

                        // A failed claim request changes nothing on screen.
                        @Override
                        public void onFail(ErrorInfo errorInfo) {

                        }
                    });
        }
    }

    /**
     * Fetches the status of the one claimed coupon and passes the resulting map to the adapter's
     * update method. Only the row at the given position is then redrawn, so paging and other rows
     * are untouched.
     */
    private void updateCouponsStatus(CouponInfo couponListResponse, int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("liveId", mRoomId);
        List<String> couponIds = new ArrayList<>();
        couponIds.add(couponListResponse.getCouponId());
        params.put("couponIds", couponIds);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(params);
        iSignBaseModel.couponsStatus(SaleConstants.getRequestBody(jsonStr)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new LiveObserver<List<CouponStatusInfo>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<CouponStatusInfo>> value) {
                        HashMap<String, CouponStatusInfo> statusInfoHashMap = new HashMap<>();
                        statusInfoHashMap.clear();
                        if (value.getData() != null) {
                            for (int i = 0; i < value.getData().size(); i++) {
                                CouponStatusInfo couponStatusInfo = value.getData().get(i);
                                statusInfoHashMap.put(couponStatusInfo.getCouponId(), couponStatusInfo);
                            }
                        }
                        if (discountListAdapter != null) {
                            discountListAdapter.updateCouponStatusInfoHashMap(statusInfoHashMap);
                            discountListAdapter.notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                    }
                });
    }

}
