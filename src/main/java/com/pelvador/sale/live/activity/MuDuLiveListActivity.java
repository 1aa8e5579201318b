/*
 * Shows a two-column grid of broadcast rooms loaded page by page through GetBroadcastListImpl, and
 * opens MuDuLiveActivity for a tapped room. initView wires the grid, pull to refresh, load more
 * and clicks, and then requests page 1. Results come back through getBroadcastListResponse or
 * showError, which share the page field to decide whether to replace the list, append to it or
 * roll back. userLoginFinish saves the user and requests the current page again, and onDestroy
 * closes the loader's disposable.
 */
package com.pelvador.sale.live.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.pelvador.sale.R;
import com.pelvador.sale.app.MuDuUserManger;
import com.pelvador.sale.base.BaseActivity;
import com.pelvador.sale.live.widget.glide.RoundedCornersTransform;
import com.pelvador.sale.network.CareRetrofit;
import com.pelvador.sale.network.impl.GetBroadcastListImpl;
import com.pelvador.sale.network.response.MainListResponse;
import com.pelvador.sale.network.response.MuDuUserResoponse;
import com.pelvador.sale.network.response.MuduLoginResultResponse;
import com.pelvador.sale.network.view.GetBroadcastListView;
import com.pelvador.sale.network.view.GetLaudIView;
import com.pelvador.sale.network.view.MuduTokenView;
import com.pelvador.sale.utils.BaseUtil;
import com.pelvador.sale.utils.log.LogUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MuDuLiveListActivity extends BaseActivity implements GetBroadcastListView, MuduTokenView, GetLaudIView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RoomListAdapter adapter;
    private Context mContext;
    /**
     * Number of the last requested page, starting at 1; refresh sets it to 1, load more raises it,
     * and a failed load more lowers it.
     */
    private int page = 1;
    private GetBroadcastListImpl getBroadcastList;

    @Override
    public int getLayoutId() {
        return R.layout.sale_activity_main_live_list;
    }

    @Override
    public void initPresenter() {
        // initView calls getBroadcastList, so this must run before initView.
        getBroadcastList = new GetBroadcastListImpl(this);
    }

    @Override
    public void initView() {
        // The base URL is set here, before the first list request further down.
        CareRetrofit.setBaseUrl("https://sale-api.example/", getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mContext = this;
        // Two spans; 1 is the vertical orientation, which the next line sets again.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, 1);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new RoomListAdapter();
        recyclerView.setAdapter(adapter);
        // Pull to refresh starts over at page 1, so getBroadcastListResponse replaces the list
        // instead of appending.
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            getBroadcastList.broadcastStep(ParamsUtils.getBroadcastList(page),mContext);
        });

        adapter.setOnLoadMoreListener(() -> {
            // The page number goes up before the request. A failed request lowers it again in
            // showError, so the next load-more asks for the same page.
            page++;
            getBroadcastList.broadcastStep(ParamsUtils.getBroadcastList(page),mContext);
        }, recyclerView);

        // An item with no data is ignored; otherwise gotoActivity passes its room id, status and
        // screen type.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            MainListResponse.DataBean bean = (MainListResponse.DataBean) adapter.getItem(position);
            if (bean == null) {
                return;
            }
            gotoActivity(MuDuLiveActivity.class, bean);
        });
        findViewById(R.id.tv_back).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            finish();
        });
        // Initial request for page 1, made after the listeners above are in place.
        getBroadcastList.broadcastStep(ParamsUtils.getBroadcastList(page),mContext);
        TextView gotoLiveRoom = (TextView) findViewById(R.id.goto_live_room);
        // The manual room entry button starts hidden; its click still opens the room id dialog in
        // showInput.
        gotoLiveRoom.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) gotoLiveRoom, View.GONE);
        gotoLiveRoom.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            showInput();
        });
    }

    /**
     * Asks for a room id in a dialog and starts MuDuLiveActivity with only broadcastId, sent as
     * typed, with no status or screen type unlike gotoActivity.
     */
    private void showInput() {
        final EditText editText = new EditText(this);
        showKeyboard(editText);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("输入直播间Id").setView(editText).setPositiveButton("确定", (dialog, which) -> {
            VdsAgent.lambdaOnDialogClick(dialog, which);
            Intent intent = new Intent(this, MuDuLiveActivity.class);
            intent.putExtra("broadcastId", editText.getText().toString());
            startActivity(intent);
        }).setNegativeButton("取消", (dialog, which) -> {
            VdsAgent.lambdaOnDialogClick(dialog, which);
            dialog.dismiss();
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        VdsAgent.showDialog((Dialog) alertDialog);
    }

    private void showKeyboard(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The number input type limits the keyboard to digits.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The keyboard request runs 300 ms later on a Timer thread, after showInput has built and
        // shown the dialog that holds this field.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getBroadcastList.closeDisposable();
    }

    @Override
    public void initData(Intent intent) {

    }

    /**
     * Stops the refresh spinner and, for a load-more page, undoes the page increase and marks load
     * more failed; for example a failure while loading page 3 sets page back to 2. A page 1
     * failure leaves the current list as it was.
     */
    @Override
    public void showError(String msg) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (page > 1) {
            page--;
            adapter.loadMoreFail();
        }
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    public void getBroadcastListResponse(MainListResponse response) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        List<MainListResponse.DataBean> data = response.getList();
        if (data != null) {
            LogUtils.e("获取数据成功：", data.size() + "-----");
        }
        // Page 1 replaces the whole list and turns load more off when the first page does not fill
        // the screen.
        if (page == 1) {
            adapter.setNewData(data);
            adapter.disableLoadMoreIfNotFullPage(recyclerView);
        } else {
            if (data != null && data.size() > 0) {
                adapter.addData(data);
                // A page of fewer than 10 items counts as the last one: 7 items are appended and
                // load more ends, 10 items leave it open for the next page; an empty or null page
                // also ends it.
                if (data.size() < 10) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                adapter.loadMoreEnd();
            }
        }
    }

    /**
     * Static nested class, so mContext here is the adapter's own field from BaseQuickAdapter, not
     * the activity's.
     */
    static class RoomListAdapter extends BaseQuickAdapter<MainListResponse.DataBean, BaseViewHolder> {
        public RoomListAdapter() {
            super(R.layout.sale_item_live_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, MainListResponse.DataBean item) {
            ImageView imageView = helper.getView(R.id.cover_im);
            helper.setText(R.id.shop_name_tv, item.getSellerName());
            helper.setText(R.id.des_tv, item.getTitle());
            helper.setText(R.id.tv_title_2, item.getTitle());
            helper.setText(R.id.live_watch_num_tv, BaseUtil.intChange2Str(item.getPv()));
            RoundedCornersTransform transform = new RoundedCornersTransform(mContext, BaseUtil.dip2px(mContext, 10.0F));
            // The item at layout position 1 gets the short form: description and time hidden,
            // second title shown and all four corners rounded; every other position rounds only
            // the corners given by the first two flags.
            if (helper.getLayoutPosition() == 1) {
                View desView = helper.getView(R.id.des_tv);
                desView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(desView, View.GONE);
                View timeView = helper.getView(R.id.live_time_tv);
                timeView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(timeView, View.GONE);
                View titleView = helper.getView(R.id.tv_title_2);
                titleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                transform.setNeedCorner(true, true, true, true);
            } else {
                View desView = helper.getView(R.id.des_tv);
                desView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(desView, View.VISIBLE);
                View timeView = helper.getView(R.id.live_time_tv);
                timeView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(timeView, View.VISIBLE);
                View titleView = helper.getView(R.id.tv_title_2);
                titleView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(titleView, View.GONE);
                transform.setNeedCorner(true, true, false, false);
            }

            RequestOptions options = new RequestOptions().transform(transform);
            // Glide gets the application context, so the image load is tied to the application
            // lifecycle rather than this activity's.
            Glide.with(mContext.getApplicationContext())
                    .load(item.getCover())
                    .apply(options)
                    .into(imageView);
            helper.setText(R.id.live_time_tv, item.getShow_time());

            // Status "1" is labelled live, "2" preview and any other value playback; getStatus()
            // is called without a null check.
            if (item.getStatus().equals("1")) {
                helper.setText(R.id.live_state_tv, "直播中");
                helper.getView(R.id.live_state_tv).setBackgroundResource(R.drawable.sale_shape_live_bg);
            } else if (item.getStatus().equals("2")) {
                helper.setText(R.id.live_state_tv, "预告");
                helper.getView(R.id.live_state_tv).setBackgroundResource(R.drawable.sale_shape_blue_bg);
            } else {
                //回放
                helper.setText(R.id.live_state_tv, "回放");
                helper.getView(R.id.live_state_tv).setBackgroundResource(R.drawable.sale_shape_buy_bg);
            }
        }
    }


    @Override
    public void registerStepSuccess() {

    }

    @Override
    public void userLoginError() {

    }

    /**
     * Saves the user role info with the access token from the token info, then requests the
     * current page again; response, role info and token info are used without null checks.
     */
    @Override
    public void userLoginFinish(MuduLoginResultResponse response) {
        MuDuUserResoponse muDuUserResoponse = response.getUserRoleInfo();
        // String concatenation turns the token into text, so a null token is stored as the text
        // "null".
        muDuUserResoponse.setAccessToken(""+response.getTokenInfo().getAccessToken());
        MuDuUserManger.saveToLocal(muDuUserResoponse,mContext);
        getBroadcastList.broadcastStep(ParamsUtils.getBroadcastList(page),mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes this screen and calls VirtualDomain goBack, and the event is still
        // passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            VirtualDomain.getInstance().goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 跳转Activity页面
     *
     * @param cls
     */
    public void gotoActivity(Class cls, final MainListResponse.DataBean bean) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("broadcastId", bean.getRoomId());
        // The status goes in as an Integer extra, while the room id and screen type are passed as
        // the bean returns them.
        intent.putExtra("broadcastStatus", Integer.valueOf(bean.getStatus()));
        intent.putExtra("screenType", bean.getType());
        startActivity(intent);
    }

}
