/*
 * A LinearLayout built in code with a square back button, a title that takes the remaining width,
 * and a square close button that starts invisible. Both buttons share one listener that forwards
 * the clicked view to the registered TitleLayoutClick, which tells them apart by id. Titles come
 * in two layers: setTitleText records the container's title, and setTitle writes the document's
 * title only while that record is empty.
 */
package com.galdarix.uhome.nebula.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.nebula.common.R;

/**
 * The title bar of NebulaActivity: back button, title and close button. Clicks on back and close
 * go to the TitleLayoutClick with the clicked view (ids title_bar_nav_back, title_bar_nav_close).
 */
public class CustomizeTitleView extends LinearLayout {

    /**
     * Height in dp of the bar, and the side of both square buttons.
     */
    private static final int TITLE_HEIGHT_DP = 44;

    /**
     * Receives the clicks on the back and close buttons.
     */
    public interface TitleLayoutClick {
        void onTitleClick(View v);
    }

    private final TextView backButton;
    private final TextView titleView;
    private final TextView closeButton;
    private TitleLayoutClick titleLayoutClick;
    /**
     * Set through setContext. It is null until then, and in that case setTranslucentStatusBar
     * colours only the bar.
     */
    private Activity activity;
    /**
     * The last value given to setTitleText, which setTitle checks before writing.
     */
    private String titleText;

    public CustomizeTitleView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so a bar from XML and a bar from code are laid out the same way.
     */
    public CustomizeTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(TITLE_HEIGHT_DP));
        backButton = button(R.id.title_bar_nav_back, "<");
        addView(backButton, new LayoutParams(dp(TITLE_HEIGHT_DP), dp(TITLE_HEIGHT_DP)));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        closeButton = button(R.id.title_bar_nav_close, "×");
        // INVISIBLE rather than GONE keeps the close slot's width, so the title stays centred
        // between two slots of equal width.
        closeButton.setVisibility(INVISIBLE);
        addView(closeButton, new LayoutParams(dp(TITLE_HEIGHT_DP), dp(TITLE_HEIGHT_DP)));
    }

    private TextView button(int id, String text) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setGravity(Gravity.CENTER);
        // The field is read at click time, not at build time, so a listener set after construction
        // still gets the clicks; with none set, clicks do nothing.
        button.setOnClickListener(v -> {
            if (titleLayoutClick != null) {
                titleLayoutClick.onTitleClick(v);
            }
        });
        return button;
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public void setTitleLayoutClick(TitleLayoutClick titleLayoutClick) {
        this.titleLayoutClick = titleLayoutClick;
    }

    public void setTitleBarVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The title the container sets (from the URL or setNebulaTitleBar).
     */
    public void setTitleText(String title) {
        // Stores the raw value, so passing null or an empty string hands the title back to
        // setTitle.
        titleText = title;
        titleView.setText(title == null ? "" : title);
    }

    /**
     * The document's title; ignored while the container has set a title of its own.
     */
    public void setTitle(String title) {
        // isEmpty treats null and empty alike.
        if (TextUtils.isEmpty(titleText)) {
            titleView.setText(title == null ? "" : title);
        }
    }

    public void setBackButtonVisible(boolean visible) {
        // INVISIBLE, as with the close button, so hiding back does not shift the title.
        backButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setCloseButtonVisible(boolean visible) {
        closeButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Gives the bar and, with an Activity set, the status bar above it the given colour.
     */
    public void setTranslucentStatusBar(int color) {
        setBackgroundColor(color);
        // Unlike StatusBarUtils.darkModeForM, this sets no window flags, and setStatusBarColor
        // shows only when the window draws system bar backgrounds and is not translucent.
        if (activity != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    private int dp(int dp) {
        // The cast truncates the float; for example, 44 dp at density 3 is exactly 132 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
