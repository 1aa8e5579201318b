/*
 * Shows boost tasks from a list of HitDto, each with an icon, two descriptions, a reward value and
 * an action button. A finished task shows a disabled button; an open one shows its function text
 * and, when clicked, calls the OnHitCallBack method matching its type. Rows are separated by a
 * divider that is hidden on the last row.
 */
package com.pelvador.sale.live.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelvador.sale.R;
import com.pelvador.sale.network.response.HitDto;

import java.util.ArrayList;

public class HitListAdapter extends BaseQuickAdapter<HitDto, HitListAdapter.ChildViewHolder> {

    private OnHitCallBack callBack;

    /**
     * The list passed in becomes the adapter's data.
     */
    public HitListAdapter(ArrayList<HitDto> hitDtos) {
        super(R.layout.sale_item_hit_list, hitDtos);
    }

    public void setCallBack(OnHitCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void convert(ChildViewHolder holder, HitDto dto) {
        HitDto hitDto = mData.get(holder.getAdapterPosition());
        holder.mImgHitLogo.setImageResource(hitDto.getIconRes());
        holder.mTvHitDes.setText(hitDto.getHitDes());
        holder.mTvHitSubDes.setText(hitDto.getSubHitDes());
        // e.g. an active value of 5 gives "+5助力值".
        holder.mTvHitSubActiveValue.setText("+" + hitDto.getActiveValue() + "助力值");
        holder.mBtHitSubActive.setText(hitDto.isFinished() ? "已完成" : hitDto.getFunctionDes());
        holder.mBtHitSubActive.setEnabled(!hitDto.isFinished());
        // INVISIBLE rather than GONE keeps the divider's space on the last row.
        int divVisibility = holder.getAdapterPosition() == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE;
        holder.mViewDiv.setVisibility(divVisibility);
        // Reports the visibility change to VdsAgent alongside the actual change.
        VdsAgent.onSetViewVisibility(holder.mViewDiv, divVisibility);

        holder.mBtHitSubActive.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (callBack != null) {
                // Types 1 to 4 map to the four callback methods; any other type does nothing.
                // hitDto is captured at bind time, so the click acts on the task bound then.
                if (hitDto.getType() == 1) {
                    callBack.visitGood();
                } else if (hitDto.getType() == 2) {
                    callBack.likeLiver();
                } else if (hitDto.getType() == 3) {
                    callBack.publishChat();
                } else if (hitDto.getType() == 4) {
                    callBack.addShopCart();
                }
            }
        });
    }

    static class ChildViewHolder extends BaseViewHolder {

        private ImageView mImgHitLogo;
        private TextView mTvHitDes;
        private TextView mTvHitSubDes;
        private TextView mTvHitSubActiveValue;
        private View mViewDiv;
        private Button mBtHitSubActive;

        public ChildViewHolder(View view) {
            super(view);
            mImgHitLogo = view.findViewById(R.id.img_hit_logo);
            mTvHitDes = view.findViewById(R.id.tv_hit_des);
            mTvHitSubDes = view.findViewById(R.id.tv_hit_sub_des);
            mTvHitSubActiveValue = view.findViewById(R.id.tv_hit_sub_active_value);
            mBtHitSubActive = view.findViewById(R.id.bt_hit_sub_active);
            mViewDiv = view.findViewById(R.id.view_div);
        }
    }

    /**
     * Implemented by the host to run the action behind each task type.
     */
    public interface OnHitCallBack {
        void visitGood();

        void likeLiver();

        void publishChat();

        void addShopCart();
    }
}
