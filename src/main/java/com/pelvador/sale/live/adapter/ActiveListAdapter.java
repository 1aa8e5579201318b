/*
 * Fills one row per fan entry from the list passed in. Place numbers come from the row position
 * and not from the data.
 */
package com.pelvador.sale.live.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvador.sale.R;
import com.pelvador.sale.network.response.TopRankResponse;

import java.util.List;

/**
 * The anchor's top ten fans: place, avatar, name and score.
 */
public class ActiveListAdapter extends BaseQuickAdapter<TopRankResponse.MyInfoBean, BaseViewHolder> {

    public ActiveListAdapter(List<TopRankResponse.MyInfoBean> data) {
        super(R.layout.sale_item_active_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopRankResponse.MyInfoBean item) {
        // Adapter position 0 shows 1, and position 9 shows 10.
        helper.setText(R.id.tv_active_rank, String.valueOf(helper.getAdapterPosition() + 1));
        helper.setText(R.id.tv_active_nike_name, item.getNickname());
        // The score is printed as String.valueOf gives it, without formatting.
        helper.setText(R.id.tv_active_score, String.valueOf(item.getScore()));
        ImageView avatar = helper.getView(R.id.img_active_avatar);
        // Application-context Glide request, with the default header as placeholder while loading.
        Glide.with(mContext.getApplicationContext())
                .load(item.getAvatar())
                .placeholder(R.drawable.img_default_header)
                .into(avatar);
    }
}
