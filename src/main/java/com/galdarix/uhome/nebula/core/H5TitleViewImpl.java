/*
 * Builds the title bar in code as a horizontal LinearLayout holding a back TextView and a
 * stretching title TextView, all set up once from UrlParams in the constructor. The fixed title
 * read there decides whether later setTitle calls reach the text, while setTitleText always writes
 * it.
 */
package com.galdarix.uhome.nebula.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.nebula.view.H5TitleView;

/**
 * The title bar of a Nebula page: a back button and the title. It shows only when the URL asks
 * for a title bar (show_title_bar=true); a title given by the URL (page_title) stays instead of
 * the document's title. darkMode gives dark text on a light bar.
 */
public class H5TitleViewImpl implements H5TitleView {

    /**
     * Height in dp of the bar and side of the square back button. It is also the title's right
     * margin, which balances the back button so the title stays centred across the bar.
     */
    private static final int TITLE_HEIGHT_DP = 44;

    private final LinearLayout contentView;
    private final TextView titleText;
    private final String fixedTitle;

    public H5TitleViewImpl(Context context, UrlParams urlParams) {
        fixedTitle = urlParams.getPageTitle();
        // darkMode picks black text here and a white background below. Otherwise the text is white
        // on a transparent bar, so the page behind shows through.
        int textColor = urlParams.isDarkMode() ? Color.BLACK : Color.WHITE;

        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.setMinimumHeight(dp(context, TITLE_HEIGHT_DP));
        contentView.setBackgroundColor(urlParams.isDarkMode() ? Color.WHITE : Color.TRANSPARENT);

        TextView back = new TextView(context);
        back.setText("<");
        back.setTextColor(textColor);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        back.setGravity(Gravity.CENTER);
        // The tap calls onBackPressed only when the context is an Activity; with any other context
        // it does nothing.
        back.setOnClickListener(v -> {
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        });
        contentView.addView(back, new LinearLayout.LayoutParams(dp(context, TITLE_HEIGHT_DP), dp(context, TITLE_HEIGHT_DP)));

        titleText = new TextView(context);
        titleText.setTextColor(textColor);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER);
        // A null page_title shows as empty text.
        titleText.setText(fixedTitle == null ? "" : fixedTitle);
        // Zero width with weight 1 makes the title take all the width left after the back button
        // and the margin.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        titleParams.rightMargin = dp(context, TITLE_HEIGHT_DP);
        contentView.addView(titleText, titleParams);

        // A hidden bar uses GONE, so it takes no space in the layout.
        setContentVisible(urlParams.isShowTitle());
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    /**
     * The document's title; ignored when the URL fixed the title.
     */
    @Override
    public void setTitle(String title) {
        // isEmpty treats null and empty alike, so an empty page_title still lets the document
        // title through.
        if (TextUtils.isEmpty(fixedTitle)) {
            titleText.setText(title == null ? "" : title);
        }
    }

    public void setTitleText(String title) {
        titleText.setText(title == null ? "" : title);
    }

    public void setContentVisible(boolean visible) {
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private static int dp(Context context, int dp) {
        // applyDimension returns a float that the cast truncates. For example, 44 dp at density
        // 2.625 is 115.5, which gives 115 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
