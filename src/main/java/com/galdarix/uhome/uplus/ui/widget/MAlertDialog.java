/*
 * Alert dialog with one, two or three buttons, chosen by the count passed to the constructor.
 * onCreate inflates the matching layout and binds the title, divider, message and buttons. A
 * button click first dismisses the dialog when cancelling is allowed. It then notifies the general
 * click listener, and after that the listener for the chosen button count. The overridden set
 * methods pass values to the base dialog and also write them into the views, but only once
 * onCreate has created those views.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.upcomponent.R;

public class MAlertDialog extends UplusDialog implements View.OnClickListener {

    /**
     * 单个按钮
     */
    public static final int SINGLE_BUTTON = 1;
    /**
     * 两个按钮
     */
    public static final int DOUBLE_BUTTON = 2;
    /**
     * 三个按钮
     */
    public static final int THREE_BUTTON = 3;

    /**
     * True by default, so every button click dismisses the dialog unless setNeedCancelAble(false)
     * is called.
     */
    private boolean isNeedCancelAble = true;
    protected TextView tvTitle;
    protected View lineTitle;
    /**
     * The message is shown in an EditText.
     */
    protected EditText tvContent;
    protected Button btnLeft;
    protected Button btnRight;
    protected Button btnMiddle;
    private DialogClickListener mDialogClickListener;
    /**
     * The button count from the constructor; it picks the layout in onCreate and the handler in
     * onClick, and only 1, 2 and 3 match a case in either switch.
     */
    private int sumButtons;

    private OnSingleBtnClickListener singleBtnClickListener;
    private OnDoubleBtnClickListener doubleBtnClickListener;
    private OnThreeBtnClickListener threeBtnClickListener;

    public MAlertDialog(Context context, int sumButtons) {
        super(context, R.style.CustomAlertDialog);
        this.sumButtons = sumButtons;
    }


    public MAlertDialog(Context context, int sumButtons, View view, DialogClickListener listener) {
        super(context, R.style.CustomAlertDialog);
        this.mDialogClickListener = listener;
        setCancelable(true);
        this.sumButtons = sumButtons;
    }

    public MAlertDialog(Context context, int sumButtons, DialogClickListener listener) {
        super(context, R.style.CustomAlertDialog);
        this.mDialogClickListener = listener;
        this.sumButtons = sumButtons;
    }

    /**
     * 将窗口类型设置为系统提示类型
     */
    public void setSystemAlertType() {
        getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every case binds the same title, divider and message ids; only the layout and the button
        // ids differ.
        switch (sumButtons) {

            case SINGLE_BUTTON:
                setContentView(R.layout.phone_alertdialog_single_btn);
                tvTitle = findViewById(R.id.alert_dialog_title);
                lineTitle = findViewById(R.id.alert_dialog_title_line);
                tvContent = findViewById(R.id.alert_dialog_msg);
                // The single button is stored as btnRight, so a one-string setButtonText and
                // getRightButton both reach it.
                btnRight = findViewById(R.id.right_btn);
                btnRight.setOnClickListener(this);
                handleContentGravity();
                break;

            case DOUBLE_BUTTON:
                setContentView(R.layout.phone_alertdialog_double_btn);
                tvTitle = findViewById(R.id.alert_dialog_title);
                lineTitle = findViewById(R.id.alert_dialog_title_line);
                tvContent = findViewById(R.id.alert_dialog_msg);
                btnLeft = findViewById(R.id.left_btn);
                btnRight = findViewById(R.id.right_btn);
                btnLeft.setOnClickListener(this);
                btnRight.setOnClickListener(this);
                handleContentGravity();
                break;

            case THREE_BUTTON:
                setContentView(R.layout.phone_alertdialog_three_btn);
                tvTitle = findViewById(R.id.alert_dialog_title);
                lineTitle = findViewById(R.id.alert_dialog_title_line);
                tvContent = findViewById(R.id.alert_dialog_msg);
                // The first, second and third ids map to btnLeft, btnMiddle and btnRight, which
                // matches the id checks in handleThreeBtnClick.
                btnLeft = findViewById(R.id.first_btn);
                btnMiddle = findViewById(R.id.second_btn);
                btnRight = findViewById(R.id.third_btn);
                btnLeft.setOnClickListener(this);
                btnMiddle.setOnClickListener(this);
                btnRight.setOnClickListener(this);
                handleContentGravity();
                break;
        }
        // Title, divider and message start hidden; setTitle or setContent with non-empty text, or
        // the matching getter, makes them visible.
        tvTitle.setVisibility(View.GONE);
        lineTitle.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
    }

    /**
     * 设置内容展示位置
     */
    private void handleContentGravity() {
        // The line count is known only after layout, so the gravity is chosen in a global layout
        // callback: one or two lines are centred, and three or more are left aligned. The listener
        // stays registered, so it re-evaluates on every layout pass, such as after the text
        // changes.
        tvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tvContent.getLineCount() <= 2) {
                    tvContent.setGravity(Gravity.CENTER);
                } else {
                    tvContent.setGravity(Gravity.LEFT);
                }
            }
        });
    }


    /**
     * Passing true only records the flag; it does not restore cancel settings that an earlier
     * false call turned off.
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
        // Reports the click to the analytics click tracker before any dialog handling.
        ViewClickInjector.viewOnClick(this, v);
        // Dismissal comes before the listeners run, so any listener finds the dialog already
        // dismissed.
        if (isNeedCancelAble) {
            dismiss();
        }

        // The general listener receives every button click, in addition to the count-specific
        // listener below.
        if (null != mDialogClickListener) {
            mDialogClickListener.onClick(v);
        }

        switch (sumButtons) {
            case MAlertDialog.SINGLE_BUTTON:
                handleOneBtnClick();
                break;
            case MAlertDialog.DOUBLE_BUTTON:
                handleTwoBtnClick(v);
                break;
            case MAlertDialog.THREE_BUTTON:
                handleThreeBtnClick(v);
                break;
        }
    }

    /**
     * Any id other than first_btn and second_btn is treated as the right button.
     */
    private void handleThreeBtnClick(View v) {
        if (threeBtnClickListener != null) {
            if (v.getId() == R.id.first_btn) {
                threeBtnClickListener.onLeftBtnClick();
            } else if (v.getId() == R.id.second_btn) {
                threeBtnClickListener.onMidBtnClick();
            } else {
                threeBtnClickListener.onRightBtnClick();
            }
        }
    }

    /**
     * Any click that is not from left_btn counts as the right button.
     */
    private void handleTwoBtnClick(View v) {
        if (doubleBtnClickListener != null) {
            if (v.getId() == R.id.left_btn) {
                doubleBtnClickListener.onLeftBtnClick();
            } else {
                doubleBtnClickListener.onRightBtnClick();
            }
        }
    }

    /**
     * The view is not checked, because the single-button layout has only one button.
     */
    private void handleOneBtnClick() {
        if (null != singleBtnClickListener) {
            singleBtnClickListener.onSingleBtnClick();
        }
    }

    /**
     * The button getters return null before onCreate, or for a button the chosen layout lacks,
     * such as getLeftButton in single-button mode.
     */
    public Button getLeftButton() {
        return btnLeft;
    }

    public Button getRightButton() {
        return btnRight;
    }

    public Button getMiddleButton() {
        return btnMiddle;
    }

    /**
     * The title, divider and message getters also make their view visible, so they need onCreate
     * to have run first, since the fields are null before that.
     */
    public TextView getTitle() {
        tvTitle.setVisibility(View.VISIBLE);
        return tvTitle;
    }

    public View getLineTitle() {
        lineTitle.setVisibility(View.VISIBLE);
        return lineTitle;
    }

    public TextView getMsg() {
        tvContent.setVisibility(View.VISIBLE);
        return tvContent;
    }

    public void setDialogClickListener(DialogClickListener listener) {
        this.mDialogClickListener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The number of strings, not the dialog's button count, decides which buttons get text. One
     * string goes to the right button, two go to left and right, and three go to left, middle and
     * right. Any other count sets nothing here.
     */
    @Override
    public void setButtonText(String... buttons) {
        super.setButtonText(buttons);
        switch (buttons.length) {
            case 1:
                if (null != btnRight) {
                    btnRight.setText(buttons[0]);
                }
                break;
            case 2:
                if (null != btnLeft) {
                    btnLeft.setText(buttons[0]);
                }
                if (null != btnRight) {
                    btnRight.setText(buttons[1]);
                }
                break;
            case 3:
                if (null != btnLeft) {
                    btnLeft.setText(buttons[0]);
                }
                if (null != btnMiddle) {
                    btnMiddle.setText(buttons[1]);
                }
                if (null != btnRight) {
                    btnRight.setText(buttons[2]);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setContent(String content) {
        super.setContent(content);
        // A null or empty message leaves the view's visibility and text unchanged.
        if (null != tvContent && !TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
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

    /**
     * Each listener is passed to the base class and also kept here, because onClick dispatches
     * from these local fields.
     */
    @Override
    public void setOnSingleBtnClickListener(OnSingleBtnClickListener listener) {
        super.setOnSingleBtnClickListener(listener);
        singleBtnClickListener = listener;
    }

    @Override
    public void setOnDoubleBtnClickListener(OnDoubleBtnClickListener listener) {
        super.setOnDoubleBtnClickListener(listener);
        doubleBtnClickListener = listener;
    }

    @Override
    public void setOnThreeBtnClickListener(OnThreeBtnClickListener listener) {
        super.setOnThreeBtnClickListener(listener);
        threeBtnClickListener = listener;
    }

    public interface DialogClickListener {
        void onClick(View view);
    }

}
