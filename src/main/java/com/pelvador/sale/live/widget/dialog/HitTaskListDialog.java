/*
 * Dialog listing a live room's ranking tasks. The constructor sets the orientation-specific
 * layout, shows a loading state and requests the user's task statuses for the given live id. The
 * reply, or an empty list on failure, goes to initAdapter, which turns each known task entry into
 * a fixed row. Tapping a row's action forwards to the callback set with setCallBack and then
 * dismisses the dialog.
 */
package com.pelvador.sale.live.widget.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvador.sale.R;
import com.pelvador.sale.base.BaseComDialog;
import com.pelvador.sale.base.ErrorInfo;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.live.adapter.HitListAdapter;
import com.pelvador.sale.live.widget.MultipleStatusView;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.LiveObserver;
import com.pelvador.sale.network.response.HitDto;
import com.pelvador.sale.network.response.HitRankInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：打榜任务
 */
public class HitTaskListDialog extends BaseComDialog {

    /**
     * Created in the constructor before the first request uses it.
     */
    private ISignBaseModelImpl iSignBaseModel;
    private HitListAdapter hitListAdapter;
    private MultipleStatusView multipleStatusView;
    /**
     * May be set after construction, since it is read only when a row action fires.
     */
    private HitListAdapter.OnHitCallBack callBack;

    public HitTaskListDialog(@NonNull Activity context, String liveId) {
        super(context);
        // Set in the constructor rather than onCreate so views can be found, and the request
        // started, before show.
        setContentView(isScreenChange() ? R.layout.slae_dialog_hit_list_hor : R.layout.slae_dialog_hit_list);
        iSignBaseModel = new ISignBaseModelImpl();
        multipleStatusView = findViewById(R.id.multiple_status_view_hit);
        userRankStatusList(liveId);
    }

    public void setCallBack(HitListAdapter.OnHitCallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * Rows are built by score id: ids 1 to 4 each get an icon, fixed texts, a fixed point string,
     * a button label and the server's finished flag; any other id gives no row. Rows keep the
     * server's order, so ids [4, 1, 9] show two rows, id 4 first.
     */
    public void initAdapter(List<HitRankInfo> hitRankInfoList) {
        multipleStatusView.showContent();

        ArrayList<HitDto> hitDtoList = new ArrayList<>();
        for (int i = 0; i < hitRankInfoList.size(); i++) {
            HitRankInfo info = hitRankInfoList.get(i);
            if (info.getScoreId() == 1) {
                hitDtoList.add(new HitDto(R.drawable.sale_img_look, "查看商品", "查看商品", "200", "去查看", 1, info.isFinished()));
            } else if (info.getScoreId() == 2) {
                hitDtoList.add(new HitDto(R.drawable.sale_img_zan, "点赞主播", "为主播点赞", "300", "去点赞", 2, info.isFinished()));
            } else if (info.getScoreId() == 3) {
                hitDtoList.add(new HitDto(R.drawable.sale_img_chat, "发布评论", "发布评论", "300", "去评论", 3, info.isFinished()));
            } else if (info.getScoreId() == 4) {
                hitDtoList.add(new HitDto(R.drawable.sale_img_cart, "加购物车", "商品加入购物车", "300", "去完成", 4, info.isFinished()));
            }
        }

        // The first call builds and binds the adapter, empty view and row callbacks; later calls
        // only swap in the new rows.
        if (hitListAdapter != null) {
            hitListAdapter.setNewData(hitDtoList);
        } else {
            RecyclerView recyclerView = findViewById(R.id.rv_hit_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            hitListAdapter = new HitListAdapter(hitDtoList);
            hitListAdapter.bindToRecyclerView(recyclerView);

            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.sale_empty_view, null);
            TextView tvEmptyDes = emptyView.findViewById(R.id.tv_empty_view_des);
            tvEmptyDes.setText("暂无打榜任务～");
            hitListAdapter.setEmptyView(emptyView);
            // Each action calls the outer callback when one is set, then dismisses the dialog
            // whether or not one is set.
            hitListAdapter.setCallBack(new HitListAdapter.OnHitCallBack() {
                @Override
                public void visitGood() {
                    if (callBack != null) {
                        callBack.visitGood();
                    }
                    dismiss();
                }

                @Override
                public void addShopCart() {
                    if (callBack != null) {
                        callBack.addShopCart();
                    }
                    dismiss();
                }

                @Override
                public void likeLiver() {
                    if (callBack != null) {
                        callBack.likeLiver();
                    }
                    dismiss();
                }

                @Override
                public void publishChat() {
                    if (callBack != null) {
                        callBack.publishChat();
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Public so the list can be reloaded; the loading state stays until the reply arrives.
     */
    public void userRankStatusList(String liveId) {
        multipleStatusView.showLoading();
        iSignBaseModel.userRankStatusList(liveId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new LiveObserver<List<HitRankInfo>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<HitRankInfo>> value) {
                        initAdapter(value.getData());
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        // A failed request shows the empty view with its no-task text rather than
                        // an error.
                        initAdapter(new ArrayList<>());
                    }
                });
    }


}
