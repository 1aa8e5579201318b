/*
 * Binds live-room product rows through BaseQuickAdapter: a rounded product image via Glide, a rank
 * or recommended badge, an explaining animation, price, buy label and add-to-cart icon. The buy
 * label is registered as a child click for the adapter's item-child listener. The add-to-cart icon
 * calls AddGoodsAnimListener with the image drawable and its window location so the host can
 * animate the item. The caller supplies the layout, which must contain every view id used here.
 */
package com.pelvador.sale.live.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelvador.sale.R;
import com.pelvador.sale.live.widget.PrTextView;
import com.pelvador.sale.live.widget.glide.GlideRoundTransform;
import com.pelvador.sale.network.response.GoodsListResponse;

public class ProductAdapter extends BaseQuickAdapter<GoodsListResponse.DataBean, BaseViewHolder> {
    public ProductAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, GoodsListResponse.DataBean item) {
        initMdView(helper, item);
    }

    private void initMdView(BaseViewHolder helper, GoodsListResponse.DataBean item) {
        ImageView livePro = helper.getView(R.id.live_pro_im);
        // Loads with the application context; one background drawable serves as both placeholder
        // and error image, and corners are rounded by 8.
        Glide.with(mContext.getApplicationContext()).load(item.getProductImg())
                .apply(new RequestOptions().transforms(new GlideRoundTransform(mContext, 8))
                        .placeholder(R.drawable.sale_live_list_mudu_bg)
                        .error(R.drawable.sale_live_list_mudu_bg)

                ).into(livePro);

        // Recommend "1" shows the badge instead of a number.
        if (!TextUtils.isEmpty(item.getRecommend()) && item.getRecommend().equals("1")) {
            helper.setBackgroundRes(R.id.tv_product_list_remand, R.drawable.bg_sale_ic_recomment);
            helper.setText(R.id.tv_product_list_remand, "推荐");
        } else {
            boolean hasRecommend = false;
            // Reads the first item to learn whether it is the recommended one; mData is non-empty
            // whenever a row is bound. With item 0 recommended, positions 1 and 2 show 1 and 2;
            // without it, position 0 shows 1.
            String recommend = mData.get(0).getRecommend();
            if (!TextUtils.isEmpty(recommend) && recommend.equals("1")) {
                hasRecommend = true;
            }
            helper.setBackgroundRes(R.id.tv_product_list_remand, R.drawable.bg_sale_ic_recomment_trans);
            helper.setText(R.id.tv_product_list_remand, String.valueOf(helper.getAdapterPosition() + 1 - (hasRecommend ? 1 : 0)));
        }

        PrTextView livePro_titleTv = helper.getView(R.id.live_pro_title_tv);
        // ExplainStatus "1" plays the looping Lottie animation from the explain assets and sets
        // the title through setRemandPaddingText.
        if (!TextUtils.isEmpty(item.getExplainStatus()) && item.getExplainStatus().equals("1")) {
            LottieAnimationView lottieView = helper.getView(R.id.lottie_view);
            lottieView.setVisibility(View.VISIBLE);
            lottieView.setImageAssetsFolder("explain");
            lottieView.setAnimation("explain_in.json");
            lottieView.loop(true);
            lottieView.playAnimation();

            livePro_titleTv.setRemandPaddingText(item.getProductName());
        } else {
            // Rows are recycled, so the animation view must be hidden here in case a previous item
            // made it visible.
            View lottieView = helper.getView(R.id.lottie_view);
            lottieView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(lottieView, View.GONE);
            livePro_titleTv.setText(item.getProductName());
        }

        // An empty price or exactly "0.00" hides the price, keeping its space so the row does not
        // shift; other zero forms such as "0" still show.
        if ((TextUtils.isEmpty(item.getProductMoney()) || item.getProductMoney().equals("0.00"))) {
            View priceView = helper.getView(R.id.live_pro_price_tv);
            priceView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(priceView, View.INVISIBLE);
        } else {
            View priceView = helper.getView(R.id.live_pro_price_tv);
            priceView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(priceView, View.VISIBLE);
            helper.setText(R.id.live_pro_price_tv, "￥" + item.getProductMoney());
        }
        // Divider hidden only on the last row.
        helper.setVisible(R.id.view_div, (helper.getAdapterPosition() != getItemCount() - 1));
        helper.setText(R.id.live_pro_buy_tv,"马上抢");

        // Only type "2" gets the enabled cart icon; a disabled view does not receive the click set
        // below.
        helper.setImageResource(R.id.img_pro_add_shop_cart, "2".equals(item.getType()) ? R.drawable.img_add_shop_cart : R.drawable.img_add_shop_cart_no_enable);
        helper.getView(R.id.img_pro_add_shop_cart).setEnabled("2".equals(item.getType()));

        // Clicks on the buy label go to the adapter's OnItemChildClickListener rather than a
        // listener here.
        helper.addOnClickListener(R.id.live_pro_buy_tv);
        helper.getView(R.id.img_pro_add_shop_cart).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (mAddGoodsAnimListener != null) {

                ImageView view = livePro;
                int[] locationInfo = new int[2];
                // Window coordinates of the product image, x then y, from which the host can start
                // the animation.
                view.getLocationInWindow(locationInfo);
                Drawable drawable = view.getDrawable();

                mAddGoodsAnimListener.onAddGoodsClick(drawable, locationInfo, helper.getAdapterPosition());
            }
        });

    }


    public interface AddGoodsAnimListener {
        void onAddGoodsClick(Drawable drawable, int[] locationInfo, int position);
    }

    /**
     * Null until set; cart icon clicks are ignored while it is null.
     */
    private AddGoodsAnimListener mAddGoodsAnimListener;

    public void setAddGoodsAnimListener(AddGoodsAnimListener mAddGoodsAnimListener) {
        this.mAddGoodsAnimListener = mAddGoodsAnimListener;
    }


}
