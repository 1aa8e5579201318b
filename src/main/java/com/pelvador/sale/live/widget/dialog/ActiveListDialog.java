/*
 * Shows an activity ranking dialog: the current user's avatar, name, rank and score above a list
 * of the top ten entries. The constructor picks a landscape or portrait layout through
 * isScreenChange, prepares a transparent empty view and at once requests the ranking.
 * getTopRankList shows loading and delivers the result on the main thread, to initView on success
 * or to the empty view on failure.
 */
package com.pelvador.sale.live.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvador.sale.R;
import com.pelvador.sale.base.BaseComDialog;
import com.pelvador.sale.base.ErrorInfo;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.live.adapter.ActiveListAdapter;
import com.pelvador.sale.live.widget.CircleImageView;
import com.pelvador.sale.live.widget.MultipleStatusView;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.LiveObserver;
import com.pelvador.sale.network.response.TopRankResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ActiveListDialog extends BaseComDialog {
    private ISignBaseModelImpl iSignBaseModel;
    /**
     * Built once in the constructor and shown by onFail. It is inflated without a parent, so its
     * size comes from the MATCH_PARENT params passed to showEmpty.
     */
    private View emptyView;
    private MultipleStatusView multipleStatusView;

    public ActiveListDialog(Activity activity, String activity_id, String chatId) {
        super(activity);
        setContentView(isScreenChange() ? R.layout.slae_dialog_active_list_hor : R.layout.slae_dialog_active_list);
        iSignBaseModel = new ISignBaseModelImpl();
        multipleStatusView = findViewById(R.id.multiple_status_view_active);
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.sale_empty_view, null);
        emptyView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        TextView tvEmptyViewDes = emptyView.findViewById(R.id.tv_empty_view_des);
        tvEmptyViewDes.setText("暂无排名数据～");
        // The request goes out last, after multipleStatusView and emptyView exist, because both
        // callbacks use them.
        getTopRankList(activity_id, chatId);

    }

    public void initView(TopRankResponse topRankResponse) {
        // Content is shown even for a null response, in which case the views keep their layout
        // defaults.
        multipleStatusView.showContent();
        CircleImageView imgMineAvatar = findViewById(R.id.img_mine_avatar);
        TextView tvNikeName = findViewById(R.id.tv_mine_nike_name);
        TextView tvLookCount = findViewById(R.id.tv_mine_rank);
        TextView tvActiveCount = findViewById(R.id.tv_mine_active_code);
        RecyclerView rvList = findViewById(R.id.rv_active_list);

        if (topRankResponse != null) {
            TopRankResponse.MyInfoBean myInfo = topRankResponse.getMyInfo();

            // An empty avatar URL shows the default header directly. Otherwise Glide loads it with
            // the default as placeholder, through the application context rather than the
            // dialog's.
            if (TextUtils.isEmpty(myInfo.getAvatar())) {
                imgMineAvatar.setImageResource(R.drawable.img_default_header);
            } else {
                Glide.with(getContext().getApplicationContext())
                        .load(myInfo.getAvatar())
                        .placeholder(R.drawable.img_default_header)
                        .into(imgMineAvatar);
            }
            tvNikeName.setText(myInfo.getNickname());
            // Orders of -1 and 0 both show the no-ranking text. An order of 3 shows 第3名.
            if (myInfo.getOrder() == -1 || myInfo.getOrder() == 0) {
                tvLookCount.setText("暂无排名");
            } else {
                tvLookCount.setText("第" + myInfo.getOrder() + "名");
            }
            tvActiveCount.setText(String.valueOf(myInfo.getScore()));

            // Each call builds a new layout manager and adapter from the response's top-ten list.
            rvList.setLayoutManager(new LinearLayoutManager(getContext()));
            ActiveListAdapter activeListAdapter = new ActiveListAdapter(topRankResponse.getTop10());
            rvList.setAdapter(activeListAdapter);
        }
    }

    public void getTopRankList(String activity_id, String chatId) {
        multipleStatusView.showLoading();
        iSignBaseModel.getTopRankList(activity_id, chatId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveObserver<TopRankResponse>() {

                    @Override
                    public void onSuccess(ResponseBase<TopRankResponse> stringResponseBase) {
                        initView(stringResponseBase.getData());
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        // Any failed request shows the same empty view and no-data text as an
                        // empty ranking.
                        multipleStatusView.showEmpty(emptyView, layoutParams);
                    }
                });
    }
}
