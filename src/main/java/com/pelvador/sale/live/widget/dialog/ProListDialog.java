/*
 * Shows the products of a live room in a dialog list and passes the user's taps back to the host
 * through OnItemClickListener, LoginListener and RefreshListener. A tap on a product or its buy
 * button goes through rankTask, which may first post a ranking task to the server before the host
 * opens the product. The add-to-cart button posts a cart request and plays an image flight toward
 * the cart icon, which AnimHandler clears afterwards. addGoodList is the list that the
 * constructor, refreshGoods, showExplain, hiddenExplain and setPrice read or rewrite. The adapter
 * and views exist only after onCreate, so the methods that use them expect the dialog to have been
 * created.
 */
package com.pelvador.sale.live.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelvador.sale.R;
import com.pelvador.sale.app.AuthHelper;
import com.pelvador.sale.app.SaleConstants;
import com.pelvador.sale.base.BaseComDialog;
import com.pelvador.sale.base.ErrorInfo;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.constant.LiveStatus;
import com.pelvador.sale.live.adapter.ProductAdapter;
import com.pelvador.sale.live.adapter.view.LiveLoadMoreView;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.LiveObserver;
import com.pelvador.sale.network.response.GoodsListResponse;
import com.pelvador.sale.network.response.HitRankInfo;
import com.pelvador.sale.utils.PageTranceUtils;
import com.pelvador.sale.utils.animation.ProListDialogAnimUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * The listeners are optional and the host sets them after construction; most callbacks check them
 * for null before use.
 */
public class ProListDialog extends BaseComDialog {

    /**
     * Backs the adapter; the constructor and refreshGoods add the caller's items into it, while
     * showExplain, hiddenExplain and setPrice change its elements in place.
     */
    private final List<GoodsListResponse.DataBean> addGoodList = new ArrayList<>();
    private final Context mContext;
    private final String mRoomId;
    private final String mIndustryId;
    /**
     * Found in the host activity's layout, not the dialog's, so onTouchEvent can tell whether an
     * outside tap landed on the activity's close button.
     */
    private final ImageView imgClose;
    private final boolean isOpenHitRank;
    private final int broadcastStatus;
    private final ISignBaseModelImpl iSignBaseModel;
    private RecyclerView mProListRecyclerView;
    private ProductAdapter productListAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Total count shown in the header, set by the constructor and setTotalProNum and not derived
     * from addGoodList's size.
     */
    private int proNum;
    private OnItemClickListener onItemClickListener;
    private RefreshListener refreshListener;
    private TextView proAllTv;
    private ImageView ivShopCart;
    private LinearLayout lyJumpShopCart;
    /**
     * Product chosen by the last item or buy-button tap; rankTask passes this field, not a
     * parameter, to onItemClick.
     */
    private GoodsListResponse.DataBean item;
    private LoginListener loginListener;
    /**
     * Clears the flying image after an add-to-cart animation; see AnimHandler.
     */
    private final AnimHandler animHandler = new AnimHandler(this);
    private ProListDialogAnimUtils animUtils;

    public ProListDialog(Activity context, List<GoodsListResponse.DataBean> dataBeans, String roomId,
                         String industryId, boolean isOpenHitRank, int broadcastStatus,int proNum) {
        super(context);
        imgClose = context.findViewById(R.id.iv_turn_back_bottom);
        mContext = context;
        mRoomId = roomId;
        mIndustryId = industryId;
        this.isOpenHitRank = isOpenHitRank;
        this.broadcastStatus = broadcastStatus;
        this.proNum = proNum;
        iSignBaseModel = new ISignBaseModelImpl();
        addGoodList.addAll(dataBeans);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key still cancels, but outside touches do not dismiss automatically;
        // onTouchEvent handles them so that a tap on the activity's close button can close the
        // live room instead.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Picks the _hor layout when isScreenChange() returns true, otherwise the portrait one.
        setContentView(isScreenChange() ? R.layout.sale_dialog_pro_list_mudu_hor : R.layout.sale_dialog_pro_list_mudu);
        mProListRecyclerView = findViewById(R.id.pro_list_view);
        proAllTv = findViewById(R.id.pro_all_tv);
        refreshLayout = findViewById(R.id.refresh_layout);
        lyJumpShopCart = findViewById(R.id.ly_jump_shop_cart);
        ivShopCart = findViewById(R.id.iv_shop_cart);
        // Pull-to-refresh only asks the host for data; the spinner keeps running until
        // refreshGoods is called.
        refreshLayout.setOnRefreshListener(() -> {
            if (null != refreshListener) {
                refreshListener.onRefresh();
            }
        });
        // Logged-in users go to the cart and a click is reported; other users are sent to login.
        // The dialog closes in both cases.
        lyJumpShopCart.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (AuthHelper.isLogin()) {
                if (null != onItemClickListener) {
                    onItemClickListener.goShopCart();
                }
                dismiss();
                // Reporting is skipped when the room id is empty or is the literal text "null";
                // productShoppingCart and rankTask use the same guard.
                if (!TextUtils.isEmpty(mRoomId) && !mRoomId.equals("null")) {
                    PageTranceUtils.reportedClickData("\u76f4\u64ad-\u70b9\u51fb\u8d2d\u7269\u8f66\u5217\u8868", "9064",
                            PageTranceUtils.getParams(mRoomId));
                    PageTranceUtils.reportedClickDataGio("\u76f4\u64ad-\u70b9\u51fb\u8d2d\u7269\u8f66\u5217\u8868", "BD10218",
                            PageTranceUtils.getParamsWithStatus(mRoomId, String.valueOf(broadcastStatus)));
                }

            } else {
                if (null != loginListener) {
                    loginListener.login();
                }
                dismiss();
            }
        });
        contentGood();
        // The header is the label, a space, then the count; with proNum 12 it reads "<label> 12".
        proAllTv.setText(String.format(Locale.getDefault(), "%s %d", mContext.getResources().getString(R.string.sale_dialog_shop_bag_all_goods), proNum));
        animUtils = new ProListDialogAnimUtils(mContext, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only finger-up or cancel is checked, so one outside tap is acted on once rather than on
        // every move event.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (isOutOfBounds(getContext(), event)) {
                // An outside tap over the close button calls closeLiveCallBack and leaves the
                // dialog open; any other outside tap dismisses it. The super call runs in every
                // case.
                if (inRangeOfView(imgClose,event)){
                    if (closeLiveCallBack != null)
                        closeLiveCallBack.closeLive();
                }else{
                    dismiss();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Replaces the whole list, for example in answer to onRefresh, and stops the refresh spinner.
     */
    public void refreshGoods(List<GoodsListResponse.DataBean> dataBeans) {
        addGoodList.clear();
        addGoodList.addAll(dataBeans);
        contentGood();
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
    }


    /**
     * The first call builds the adapter and wires every listener; later calls only hand
     * addGoodList to the existing adapter, so listeners and the divider are not added twice. The
     * layout manager is replaced on each call.
     */
    private void contentGood() {
        mProListRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        if (null != productListAdapter) {
            productListAdapter.setNewData(addGoodList);
        } else {
            productListAdapter = new ProductAdapter(R.layout.sale_item_pro_list_mudu);
            productListAdapter.setLoadMoreView(new LiveLoadMoreView());
            // The adapter requests more items when the user scrolls within six items of the end.
            // That calls RefreshListener.onLoadMore, and the host answers with loadMoreGoods and
            // one of loadMoreComplete, loadMoreEnd or loadMoreFail.
            productListAdapter.setPreLoadNumber(6);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
            // A color resource serves as the divider drawable; requireNonNull throws here if it
            // does not resolve.
            itemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(mContext, R.color.sale_30_white)));
            mProListRecyclerView.addItemDecoration(itemDecoration);
            productListAdapter.bindToRecyclerView(mProListRecyclerView);
            // The adapter shows this view while addGoodList has no items.
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.sale_empty_view, null);
            TextView textView = emptyView.findViewById(R.id.tv_empty_view_des);
            textView.setText(mContext.getResources().getString(R.string.sale_dialog_shop_bag_no_goods));
            productListAdapter.setEmptyView(emptyView);
            mProListRecyclerView.setAdapter(productListAdapter);
            productListAdapter.setNewData(addGoodList);
            productListAdapter.setOnItemClickListener((adapter, view, position) -> {
                item = (GoodsListResponse.DataBean) adapter.getItem(position);
                if (null == item) {
                    return;
                }
                // For a logged-in user, rankTask with scoreId 1 decides whether to post a ranking
                // task first; onItemClick is reached directly or after a successful response.
                if (AuthHelper.isLogin()) {
                    rankTask(mRoomId, mIndustryId, 1);
                } else {
                    // A logged-out user can still open a product whose URL contains
                    // needAuthLogin=1, and the host's loginResume follows; other products send the
                    // user to login and close the dialog.
                    if (item.getProductUrl().contains("needAuthLogin=1")) {
                        if (null != onItemClickListener) {
                            onItemClickListener.onItemClick(item);
                        }
                        if (!AuthHelper.isLogin()) {
                            loginListener.loginResume();
                        }
                    } else {
                        if (null != loginListener) {
                            loginListener.login();
                        }
                        dismiss();
                    }
                }
            });
            // When logged in, the tapped image flies from screen point xy to the cart and the
            // product at that position is added; otherwise the user is sent to login.
            productListAdapter.setAddGoodsAnimListener((drawable, xy, position) -> {
                if (AuthHelper.isLogin()) {
                    startAnim(drawable, xy);
                    GoodsListResponse.DataBean dataBean = productListAdapter.getData().get(position);
                    productShoppingCart(dataBean.getProductId(), dataBean.getProductSku(), dataBean.getProductName());
                } else {
                    if (null != loginListener) {
                        loginListener.login();
                    }
                    dismiss();
                }
            });
            productListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                // Only the buy button among the child views reacts, with the same flow as a row
                // tap.
                if (view.getId() == R.id.live_pro_buy_tv) {
                    item = (GoodsListResponse.DataBean) adapter.getItem(position);
                    if (null == item) {
                        return;
                    }
                    if (AuthHelper.isLogin()) {
                        rankTask(mRoomId, mIndustryId, 1);
                    } else {
                        if (item.getProductUrl().contains("needAuthLogin=1")) {
                            if (null != onItemClickListener) {
                                onItemClickListener.onItemClick(item);
                            }

                            if (!AuthHelper.isLogin()) {
                                loginListener.loginResume();
                            }
                        } else {
                            if (null != loginListener) {
                                loginListener.login();
                            }
                            dismiss();
                        }
                    }
                }
            });
            productListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    if (null != refreshListener) {
                        refreshListener.onLoadMore();
                    }
                }
            }, mProListRecyclerView);
        }
    }

    private void startAnim(Drawable drawable, int[] xy) {
        // Flies the drawable from xy toward lyJumpShopCart; at the end the cart icon plays
        // sale_shop_cart_anim, and a status of 0 posts message 0 so AnimHandler clears the flying
        // view.
        animUtils.setAnim(drawable, xy, lyJumpShopCart);
        animUtils.setAnimationEndListener(status -> {
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.sale_shop_cart_anim);
            ivShopCart.startAnimation(anim);
            if (status == 0) {
                animHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * onItemClick opens a product; goShopCart fires from the cart button just before the dialog
     * closes.
     */
    public interface OnItemClickListener {
        void onItemClick(GoodsListResponse.DataBean item);

        void goShopCart();
    }

    /**
     * onRefresh expects a reply through refreshGoods; onLoadMore expects loadMoreGoods plus a
     * paging outcome.
     */
    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Uses proAllTv, which onCreate finds, so this must run after the dialog is created.
     */
    public void setTotalProNum(int totalProNum) {
        proNum = totalProNum;
        proAllTv.setText(String.format(Locale.getDefault(), "%s %d", mContext.getResources().getString(R.string.sale_dialog_shop_bag_all_goods), proNum));
    }

    /**
     * Sets "1" on the product whose id text equals the given id and "0" on every other; with ids 5
     * and 7 and id "7", product 7 gets "1" and product 5 gets "0". An empty list is left
     * untouched.
     */
    public void showExplain(String id) {
        if (addGoodList.size() > 0) {
            for (GoodsListResponse.DataBean item : addGoodList) {
                if (id.equals(String.valueOf(item.getId()))) {
                    item.setExplainStatus("1");
                } else {
                    item.setExplainStatus("0");
                }
            }
            if (null != productListAdapter) {
                productListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets "0" on every product, and only once the adapter exists.
     */
    public void hiddenExplain() {
        if (null != addGoodList && addGoodList.size() > 0) {
            if (null != productListAdapter) {
                for (GoodsListResponse.DataBean item : addGoodList) {
                    item.setExplainStatus("0");
                }
                productListAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Sends roomId, productId and sku as a JSON body. The request runs on the io scheduler and its
     * result arrives on the main thread, so the callbacks can update views.
     */
    private void productShoppingCart(String productId, String productSku, String productName) {
        Map<String, Object> productMaps = new HashMap<>(2);
        productMaps.put("roomId", mRoomId);
        productMaps.put("productId", productId);
        productMaps.put("sku", productSku);
        iSignBaseModel.productShoppingCart(SaleConstants.getRequestBody(new Gson().toJson(productMaps)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<Boolean>() {
                    @Override
                    public void onSuccess(ResponseBase<Boolean> data) {
                        // On true, a success tip is shown, a ranking task runs with scoreId 4 (no
                        // loading and no product opened), and the add is reported under two event
                        // codes with the same params; on false, a failure tip is shown.
                        if (data.getData()) {
                            showError(mContext.getString(R.string.sale_dialog_shop_bag_add_success_tips));

                            rankTask(mRoomId, mIndustryId, 4);

                            if (!TextUtils.isEmpty(mRoomId) && !mRoomId.equals("null")) {
                                Map<String, String> params = new HashMap<>();
                                params.put("livestudio_id", mRoomId);
                                params.put("content_product_name", productName);
                                params.put("content_product_id", productId);
                                params.put("productName_var", productName);//商品名
                                params.put("productId_var", productId);//商品id
                                params.put("status", String.valueOf(broadcastStatus));//直播状态
                                PageTranceUtils.reportedClickData("\u76f4\u64ad-\u5546\u54c1\u52a0\u5165\u8d2d\u7269\u8f66", "9063",
                                        params);
                                PageTranceUtils.reportedClickData("\u76f4\u64ad-\u5546\u54c1\u52a0\u5165\u8d2d\u7269\u8f66", "BD10220",
                                        params);
                            }
                        } else {
                            showError(mContext.getString(R.string.sale_dialog_shop_bag_add_fail_tips));
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        showError(errorInfo.getErrorMessage());
                    }
                });
    }

    /**
     * Appends one page of products to the adapter and redraws the list.
     */
    public void loadMoreGoods(List<GoodsListResponse.DataBean> goodsDataBeans) {
        productListAdapter.addData(goodsDataBeans);
        productListAdapter.notifyDataSetChanged();
    }

    /**
     * This method and the two after it forward the host's paging outcome to the adapter and do
     * nothing before onCreate builds it.
     */
    public void loadMoreEnd() {
        if (null != productListAdapter) {
            productListAdapter.loadMoreEnd();
        }
    }

    public void loadMoreComplete() {
        if (null != productListAdapter) {
            productListAdapter.loadMoreComplete();
        }
    }

    public void loadMoreFail() {
        if (null != productListAdapter) {
            productListAdapter.loadMoreFail();
        }
    }

    /**
     * Every incoming entry with a non-empty SKU writes its price, as text, onto each listed
     * product with the same SKU; entries with no match change nothing. The work grows with the
     * size of priceList times the size of the list.
     */
    public void setPrice(List<GoodsListResponse.DataBean> priceList) {
        for (GoodsListResponse.DataBean item : priceList) {
            for (GoodsListResponse.DataBean goodsDataBean : addGoodList) {
                if (!TextUtils.isEmpty(item.getProductSku()) && item.getProductSku().equals(goodsDataBean.getProductSku())) {
                    goodsDataBean.setProductMoney(item.getProductMoney() + "");
                }
            }
        }
        productListAdapter.notifyDataSetChanged();
    }

    /**
     * login is called before the dialog closes; loginResume is called after a product was opened
     * without login.
     */
    public interface LoginListener {
        void login();
        void loginResume();
    }

    /**
     * Static, so it keeps no implicit reference to the dialog; the weak reference lets the dialog
     * be collected while messages are still pending.
     */
    private static class AnimHandler extends Handler {
        private final WeakReference<ProListDialog> mDialog;

        private AnimHandler(ProListDialog dialog) {
            mDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only one handled; the catch absorbs the failure when the dialog has
            // been collected and get() returns null.
            if (msg.what == 0) {
                try {
                    mDialog.get().animUtils.clearAnimView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 商品列表打榜
     */
    private void rankTask(String roomId, String industryId, int scoreId) {
        // Ranking is skipped when ranking is off or the room is in playback; for scoreId 1 the
        // product still opens at once, and for other ids nothing more happens.
        if (!isOpenHitRank || broadcastStatus == LiveStatus.STATUS_PLAYBACK.getStatus()) {
            if (scoreId == 1) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(item);
                }
            }
            return;
        }
        Map<String, Object> productMaps = new HashMap<>(2);
        productMaps.put("industryId", industryId);
        productMaps.put("roomId", roomId);
        productMaps.put("scoreId", String.valueOf(scoreId));
        // Only the product-view task (scoreId 1) shows a blocking loading view, because the
        // product opens only when the response arrives.
        if (scoreId == 1) {
            showLoading(mContext.getString(R.string.sale_dialog_shop_bag_loading));
        }
        iSignBaseModel.rankTask(SaleConstants.getRequestBody(new Gson().toJson(productMaps)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<List<HitRankInfo>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<HitRankInfo>> data) {
                        if (scoreId == 1) {
                            dismissLoading();
                        }
                        // Any server message is shown as sent. For scoreId 1 the product opens
                        // only on success; on failure only the error is shown.
                        if (!TextUtils.isEmpty(data.getMsg())) {
                            showCusMsg(data.getMsg());
                        }
                        if (scoreId == 1) {
                            if (null != onItemClickListener) {
                                onItemClickListener.onItemClick(item);
                            }
                        }
                        if (!TextUtils.isEmpty(mRoomId) && !mRoomId.equals("null")) {
                            // The exposure event is labelled by scoreId, with one label for a
                            // product view and another for an add to cart.
                            PageTranceUtils.reportedExposureData("\u76f4\u64ad-\u5b8c\u6210\u6253\u699c",
                                    "9061",
                                    PageTranceUtils.getParams(mRoomId, "ad_list_name",
                                            scoreId == 1 ? "\u67e5\u770b\u5546\u54c1" : "\u52a0\u8d2d\u7269\u8f66"));
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        if (scoreId == 1) {
                            dismissLoading();
                        }
                        showError(errorInfo.getErrorMessage());
                    }
                });
    }

    @Override
    public void dismiss() {
        // Also clears any image left flying from an add-to-cart animation.
        super.dismiss();
        animUtils.clearAnimView();
    }
}
