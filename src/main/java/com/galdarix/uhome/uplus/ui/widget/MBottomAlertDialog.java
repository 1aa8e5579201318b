/*
 * Two-button dialog shown near the bottom of the screen, with an optional title, main text, extra
 * text and rounded image. onCreate binds the views and hides the title and both texts until
 * setTitle or setContent supplies non-empty text. show sizes the window to the screen width minus
 * 12 dp on each side, lifts it 20 dp, and then hands placement to the base dialog. A click
 * dismisses the dialog when allowed and then calls the double-button listener.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.upcomponent.R;

public class MBottomAlertDialog extends UplusDialog implements View.OnClickListener {

    private Button btnLeft;
    private Button btnRight;
    /**
     * A CornerImageView, so setCornerRadius can also round the image's corners.
     */
    private CornerImageView imageView;
    private TextView tvTitle, tvContent;
    private TextView tvContentMore;

    private OnDoubleBtnClickListener doubleBtnClickListener;

    private boolean isNeedCancelAble = true;

    public MBottomAlertDialog(Context context) {
        super(context, R.style.CustomAlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_dialog_bottom_double_btn);
        tvTitle = findViewById(R.id.alert_dialog_title);
        tvTitle.setVisibility(View.GONE);
        btnLeft = findViewById(R.id.left_btn);
        btnRight = findViewById(R.id.right_btn);
        imageView = findViewById(R.id.iv_image);
        tvContent = findViewById(R.id.tv_content);
        tvContent.setVisibility(View.GONE);
        tvContentMore = findViewById(R.id.tv_content_more);
        tvContentMore.setVisibility(View.GONE);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }


    @Override
    public void setCornerRadius(int corner) {
        super.setCornerRadius(corner);
        if (imageView != null) {
            // CornerImageView treats this value as dp and converts it to pixels itself.
            imageView.setCornerRadius(corner);
        }
    }


    /**
     * As in MAlertDialog, true only records the flag and does not undo an earlier false.
     */
    public void setNeedCancelAble(boolean needCancelAble) {
        this.isNeedCancelAble = needCancelAble;
        if (!needCancelAble) {
            setCancelable(needCancelAble);
            setCanceledOnTouchOutside(needCancelAble);
        }
    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        if (isNeedCancelAble) {
            dismiss();
        }

        // Runs whether or not the dialog was just dismissed.
        handleTwoBtnClick(v);
    }

    private void handleTwoBtnClick(View v) {
        if (doubleBtnClickListener != null) {
            // Any click that is not from left_btn is treated as the right button.
            if (v.getId() == R.id.left_btn) {
                doubleBtnClickListener.onLeftBtnClick();
            } else {
                doubleBtnClickListener.onRightBtnClick();
            }
        }

    }

    @Override
    public void show() {
        Window window = this.getWindow();
        // With no window, nothing is shown, and the base class is not called.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();
        // With bottom gravity, y is the offset up from the bottom edge, so the dialog sits 20 dp
        // above it.
        attrs.y = dp2px(20f);

        final WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();
        // For example, a 1080 px wide display at density 3 gives 1080 - 36 * 2 = 1008 px.
        int width = d.getWidth() - dp2px(12f) * 2;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;

        super.show(Gravity.BOTTOM, attrs, width, height);
    }

    private int dp2px(float dp) {
        // Uses the system display density rather than the dialog's context; for example, 20 dp at
        // density 2 gives 40 px.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    @Override
    public void setButtonText(String... buttons) {
        super.setButtonText(buttons);
        // As in MAlertDialog, the buttons are only updated once onCreate has run.
        if (null == btnLeft || null == btnRight) {
            return;
        }
        // One string labels only the right button, two label left then right, and any other count
        // sets nothing.
        switch (buttons.length) {
            case 1:
                btnRight.setText(buttons[0]);
                break;
            case 2:
                btnLeft.setText(buttons[0]);
                btnRight.setText(buttons[1]);
                break;
            default:
                break;
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        if (null != tvTitle && !TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    @Override
    public void setContent(String content, String contentMore) {
        super.setContent(content, contentMore);
        // Each text is shown independently, so empty main text with non-empty extra text shows
        // only the extra text.
        if (null != tvContent && !TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }
        if (null != tvContentMore && !TextUtils.isEmpty(contentMore)) {
            tvContentMore.setVisibility(View.VISIBLE);
            tvContentMore.setText(contentMore);
        }
    }

    @Override
    public void setContentImg(Bitmap bitmap) {
        super.setContentImg(bitmap);
        // A null bitmap leaves the image view as the layout defined it.
        if (null != imageView && null != bitmap) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setOnDoubleBtnClickListener(OnDoubleBtnClickListener listener) {
        super.setOnDoubleBtnClickListener(listener);
        doubleBtnClickListener = listener;
    }

}
