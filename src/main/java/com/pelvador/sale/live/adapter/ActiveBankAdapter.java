/*
 * Binds each top-fan entry by loading its avatar with Glide and attaching one shared click
 * listener. That listener comes from setOnNoDoubleClick and is null until then.
 */
package com.pelvador.sale.live.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvador.sale.R;
import com.pelvador.sale.network.response.IndustryRankResponse;
import com.pelvador.sale.utils.NoDoubleClick;

/**
 * The anchor's top three fans as avatars next to the rank badge; a tap opens the fan board.
 */
public class ActiveBankAdapter extends BaseQuickAdapter<IndustryRankResponse.TopBean, BaseViewHolder> {
    private NoDoubleClick onNoDoubleClick;

    public ActiveBankAdapter() {
        super(R.layout.sale_item_active_bank);
    }

    public void setOnNoDoubleClick(NoDoubleClick onNoDoubleClick) {
        this.onNoDoubleClick = onNoDoubleClick;
    }

    @Override
    protected void convert(BaseViewHolder helper, IndustryRankResponse.TopBean item) {
        ImageView avatar = helper.getView(R.id.img_active_avatar);
        // The application context ties the request to the app's lifecycle instead of the room
        // page's; the default header shows while the avatar loads.
        Glide.with(mContext.getApplicationContext())
                .load(item.getAvatar())
                .placeholder(R.drawable.img_default_header)
                .into(avatar);
        // Rows bound before the listener is set keep the old value, null, until they are bound
        // again.
        helper.itemView.setOnClickListener(onNoDoubleClick);
    }
}
