/*
 * Shows a product list in a plain RecyclerView adapter, one layout per row with image, optional
 * number, name and price. setData swaps the whole list and the mIsGoodThing flag together, and the
 * flag decides at bind time whether rows carry a countdown number. The list is held by reference,
 * so removeData also removes from the caller's list.
 */
package com.pelvador.sale.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelvador.sale.R;
import com.pelvador.sale.network.response.GoodsListResponse;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "com.pelvador.secoo.ui.live.adapter_ProductListAdapter";
    private List<GoodsListResponse.DataBean> dataList;
    private LayoutInflater inflater;
    private Context mContext;
    private boolean mIsGoodThing;

    /**
     * A null list becomes an empty one so getItemCount and binding never see null.
     */
    public ProductListAdapter(Context context, List<GoodsListResponse.DataBean> dataList) {
        this.inflater = LayoutInflater.from(context);
        if (dataList == null) {
            this.dataList = new ArrayList<>();
        } else {
            this.dataList = dataList;
        }
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Replaces list and mode in one call; notifyDataSetChanged then rebinds every row.
     */
    public void setData(List<GoodsListResponse.DataBean> dataList, boolean isGoodThing) {
        if (dataList == null) {
            this.dataList = new ArrayList<>();
        } else {
            this.dataList = dataList;
        }
        mIsGoodThing = isGoodThing;
        notifyDataSetChanged();
    }


    /**
     * pos must be in range; List.remove throws otherwise, before any notification.
     */
    public void removeData(int pos) {
        dataList.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.sale_item_pro_list, viewGroup, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ChildViewHolder holder = (ChildViewHolder) viewHolder;


        final GoodsListResponse.DataBean data = dataList.get(position);

        // Corner radius 5, applied as a bitmap transform to each image.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(5));

        if (mIsGoodThing) {
            Glide.with(mContext.getApplicationContext()).load(data.getGoods_pic_url()).apply(options).into(holder.mLiveProIm);
            // In the good-thing mode the number view is GONE, so it takes no space in the row.
            holder.mLiveProNumTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.mLiveProNumTv, View.GONE);
            holder.mLiveProTitleTv.setText(data.getName());
            holder.mLiveProPriceTv.setText("¥" + data.getPrice());
        } else {
            Glide.with(mContext.getApplicationContext()).load(data.getGoods_pic_url()).apply(options).into(holder.mLiveProIm);
            holder.mLiveProNumTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.mLiveProNumTv, View.VISIBLE);
            // Numbers count down from the list size: with 5 items, position 0 shows 5 and the last
            // row shows 1.
            holder.mLiveProNumTv.setText(String.valueOf(dataList.size() - position));
            holder.mLiveProTitleTv.setText(data.getName());
            holder.mLiveProPriceTv.setText("¥" + data.getPrice());
        }


        // Each row click is reported to VdsAgent.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mIsGoodThing) {
                } else {
                }
            }
        });


    }


    /**
     * Holder that looks up the row views once per inflated layout.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView mLiveProIm;
        TextView mLiveProNumTv;
        TextView mLiveProTitleTv;
        TextView mLiveProPriceTv;
        TextView mLiveProBuyTv;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            mLiveProIm = itemView.findViewById(R.id.live_pro_im);
            mLiveProNumTv = itemView.findViewById(R.id.live_pro_num_tv);
            mLiveProTitleTv = itemView.findViewById(R.id.live_pro_title_tv);
            mLiveProPriceTv = itemView.findViewById(R.id.live_pro_price_tv);
            mLiveProBuyTv = itemView.findViewById(R.id.live_pro_buy_tv);
        }
    }
}
