/*
 * Lists coupons in a BaseQuickAdapter and sets each row's claim button from a status map keyed by
 * coupon id. The map is replaced with setCouponStatusInfoHashMap or merged with
 * updateCouponStatusInfoHashMap, and rows read it only at bind time, so the caller must refresh
 * rows to show new button states. A click on the button goes to the OnDiscountCallBack given to
 * setCallBack, if one is set.
 */
package com.pelvador.sale.live.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelvador.sale.R;
import com.pelvador.sale.live.widget.DiscountLabelView;
import com.pelvador.sale.network.response.CouponInfo;
import com.pelvador.sale.network.response.CouponStatusInfo;

import java.util.HashMap;

public class DiscountListAdapter extends BaseQuickAdapter<CouponInfo, DiscountListAdapter.ChildViewHolder> {

    private OnDiscountCallBack callBack;
    /**
     * Starts empty, so before any status arrives every coupon shows as disabled.
     */
    private HashMap<String, CouponStatusInfo> couponStatusInfoHashMap = new HashMap<>();

    public DiscountListAdapter() {
        super(R.layout.sale_item_discount_list);
    }

    public void setCallBack(OnDiscountCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCouponStatusInfoHashMap(HashMap<String, CouponStatusInfo> couponStatusInfoHashMap) {
        // Keeps the caller's map itself; later merges write into that same map.
        this.couponStatusInfoHashMap = couponStatusInfoHashMap;
    }

    public void updateCouponStatusInfoHashMap(HashMap<String, CouponStatusInfo> couponStatusInfoHashMap) {
        // Adds new ids and overwrites existing ones; ids absent from the argument keep their old
        // status.
        for (String couponId : couponStatusInfoHashMap.keySet()) {
            this.couponStatusInfoHashMap.put(couponId, couponStatusInfoHashMap.get(couponId));
        }
    }

    @Override
    protected void convert(ChildViewHolder holder, CouponInfo item) {
        // info comes from mData at the holder's adapter position while the text fields use item;
        // the label, status lookup and click all use info.
        CouponInfo info = mData.get(holder.getAdapterPosition());
        holder.mTvLiveDisPrice.setText(item.getCouponPrice());
        holder.mTvDiscountTitle.setText(item.getMinAmountDoc());
        holder.mTvDiscountSubTitle.setText(item.getCouponTitle());
        holder.mTvDiscountUsefulData.setText(item.getEffectiveTime());
        holder.mImgDiscountTagBabel.setLabelName(info.getCouponTypeName());
        holder.mImgDiscountTagBabel.setLabelBgColor(info.getCouponTypeBgColor());

        if (couponStatusInfoHashMap.containsKey(info.getCouponId())) {
            CouponStatusInfo couponStatusInfo = couponStatusInfoHashMap.get(info.getCouponId());
            // Display types 2 and 5 both disable the button, each with its own label; any other
            // type enables claiming.
            if (couponStatusInfo.getDisplayType() == 2) {
                holder.mBtDiscountGet.setText("已领完");
                holder.mBtDiscountGet.setEnabled(false);
            } else if (couponStatusInfo.getDisplayType() == 5) {
                holder.mBtDiscountGet.setText("已抢光");
                holder.mBtDiscountGet.setEnabled(false);
            } else {
                holder.mBtDiscountGet.setText("立即领取");
                holder.mBtDiscountGet.setEnabled(true);
            }
        } else {
            // A coupon with no status entry is treated as unavailable.
            holder.mBtDiscountGet.setText("已抢光");
            holder.mBtDiscountGet.setEnabled(false);
        }

        holder.mBtDiscountGet.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (callBack != null) {
                // The position is read at click time, so it follows inserts or removals above this
                // row made after binding.
                callBack.receiveCoupon(info, holder.getAdapterPosition());
            }
        });
    }

    static class ChildViewHolder extends BaseViewHolder {

        private final TextView mTvLiveDisPrice;
        private final DiscountLabelView mImgDiscountTagBabel;
        private final TextView mTvDiscountTitle;
        private final TextView mTvDiscountSubTitle;
        private final Button mBtDiscountGet;
        private final TextView mTvDiscountUsefulData;

        public ChildViewHolder(View itemView) {
            super(itemView);
            mTvLiveDisPrice = itemView.findViewById(R.id.tv_live_dis_price);
            mImgDiscountTagBabel = itemView.findViewById(R.id.img_discount_tag_babel);
            mTvDiscountTitle = itemView.findViewById(R.id.tv_discount_title);
            mTvDiscountSubTitle = itemView.findViewById(R.id.tv_discount_sub_title);
            mTvDiscountUsefulData = itemView.findViewById(R.id.tv_discount_useful_data);
            mBtDiscountGet = itemView.findViewById(R.id.bt_discount_get);
        }
    }

    /**
     * Implemented by the host to claim a coupon; pos is the row's adapter position when clicked.
     */
    public interface OnDiscountCallBack {
        void receiveCoupon(CouponInfo info, int pos);
    }
}
