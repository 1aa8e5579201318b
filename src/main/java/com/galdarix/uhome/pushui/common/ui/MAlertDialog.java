/*
 * A dialog with one, two or three buttons built on UplusDialog, where the count given to a
 * constructor picks the layout that onCreate inflates and the views it binds. Title, divider and
 * message start hidden. They become visible only through setTitle, setContent or the getTitle,
 * getLineTitle and getMsg getters, all of which depend on onCreate having run, which Dialog does
 * on the first show. Every button click goes through onClick: it may dismiss, then calls the
 * generic DialogClickListener, then the typed listener that matches the button count.
 */
package com.galdarix.uhome.pushui.common.ui;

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
import com.galdarix.uhome.pushui.R;

public class MAlertDialog extends UplusDialog implements View.OnClickListener {

    /**
     * These constants hold the same values as the TYPE_ constants below; onCreate and onClick
     * compare sumButtons only against the TYPE_ ones.
     */
    public static final int SINGLE_BUTTON = 1;
    public static final int DOUBLE_BUTTON = 2;
    public static final int THREE_BUTTON = 3;

    public static final int TYPE_SINGLE_BTN = 1;
    public static final int TYPE_DOUBLE_BTN = 2;
    public static final int TYPE_THREE_BTN = 3;
    /**
     * Button count fixed at construction; only 1, 2 and 3 select a layout in onCreate and a
     * handler in onClick.
     */
    private int sumButtons;
    /**
     * When true, any button click dismisses the dialog before the listeners run; only
     * setNeedCancelAble(false) clears it.
     */
    private boolean isNeedCancelAble = true;
    private OnSingleBtnClickListener singleBtnClickListener;
    private OnDoubleBtnClickListener doubleBtnClickListener;
    private OnThreeBtnClickListener threeBtnClickListener;
    /**
     * Called for every button click, ahead of the typed single, double or three-button listener.
     */
    private DialogClickListener mDialogClickListener;
    protected Button btnLeft;
    protected Button btnMiddle;
    protected Button btnRight;
    protected TextView tvTitle;
    protected View lineTitle;
    /**
     * In every layout the message view is an EditText, though getMsg exposes it as a TextView.
     */
    protected EditText tvContent;

    public MAlertDialog(Context context, int num) {
        super(context, R.style.CustomAlertDialog);
        this.sumButtons = num;
    }

    public MAlertDialog(Context context, int num, DialogClickListener dialogClickListener) {
        super(context, R.style.CustomAlertDialog);
        this.mDialogClickListener = dialogClickListener;
        this.sumButtons = num;
    }


    /**
     * Also makes the dialog cancelable right away, before onCreate runs.
     */
    public MAlertDialog(Context context, int num, View contentView, DialogClickListener dialogClickListener) {
        super(context, R.style.CustomAlertDialog);
        this.mDialogClickListener = dialogClickListener;
        setCancelable(true);
        this.sumButtons = num;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the layout by button count. The two-button layout uses left and right ids, while
        // the three-button layout uses first, second and third ids, and the click handlers compare
        // against exactly these ids.
        switch (sumButtons) {
            case TYPE_DOUBLE_BTN:
                setContentView(R.layout.uppush_alertdialog_double_btn);
                tvTitle = (TextView) findViewById(R.id.uppush_alert_dialog_title);
                lineTitle = findViewById(R.id.uppush_alert_dialog_title_line);
                tvContent = (EditText) findViewById(R.id.uppush_alert_dialog_msg);
                btnLeft = (Button) findViewById(R.id.uppush_left_btn);
                btnRight = (Button) findViewById(R.id.uppush_right_btn);
                btnLeft.setOnClickListener(this);
                btnRight.setOnClickListener(this);
                handleContentGravity();
                break;
            case TYPE_SINGLE_BTN:
                setContentView(R.layout.uppush_alertdialog_single_btn);
                tvTitle = (TextView) findViewById(R.id.uppush_alert_dialog_title);
                lineTitle = findViewById(R.id.uppush_alert_dialog_title_line);
                tvContent = (EditText) findViewById(R.id.uppush_alert_dialog_msg);
                // The single-button layout binds only the right button, so btnLeft and btnMiddle
                // stay null and their getters return null.
                btnRight = (Button) findViewById(R.id.uppush_right_btn);
                btnRight.setOnClickListener(this);
                handleContentGravity();
                break;
            case TYPE_THREE_BTN:
                setContentView(R.layout.uppush_alertdialog_three_btn);
                tvTitle = (TextView) findViewById(R.id.uppush_alert_dialog_title);
                lineTitle = findViewById(R.id.uppush_alert_dialog_title_line);
                tvContent = (EditText) findViewById(R.id.uppush_alert_dialog_msg);
                btnLeft = (Button) findViewById(R.id.uppush_first_btn);
                btnMiddle = (Button) findViewById(R.id.uppush_second_btn);
                btnRight = (Button) findViewById(R.id.uppush_third_btn);
                btnLeft.setOnClickListener(this);
                btnMiddle.setOnClickListener(this);
                btnRight.setOnClickListener(this);
                handleContentGravity();
                break;
        }
        // Title, divider and message are hidden once bound so an unused part takes no space;
        // setTitle, setContent and the getters turn them back on.
        tvTitle.setVisibility(View.GONE);
        lineTitle.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
    }

    /**
     * The layout listener is never removed, so gravity is re-checked on every layout pass: one or
     * two lines are centered, three or more are left-aligned. For example, text that grows from
     * two to three lines after setText switches from centered to left on the next layout.
     */
    private void handleContentGravity() {
        tvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lineCount = tvContent.getLineCount();
                if (lineCount <= 2) {
                    tvContent.setGravity(Gravity.CENTER);
                } else {
                    tvContent.setGravity(Gravity.LEFT);

                }
            }
        });
    }

    public void setSystemAlertType() {
        if (getWindow() != null) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
    }

    /**
     * Passing false turns off back-key cancel, outside-touch cancel and the dismiss in onClick.
     * Passing true restores only the onClick dismiss and leaves Dialog's cancel flags as they are.
     */
    public void setNeedCancelAble(boolean needCancelAble) {
        isNeedCancelAble = needCancelAble;
        if (!needCancelAble) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the GrowingIO autotrack SDK before any dismiss or listener runs.
        ViewClickInjector.viewOnClick(this, v);
        // Dismiss comes first, so the listeners below run with this dialog already closed.
        if (isNeedCancelAble) {
            dismiss();
        }
        if (mDialogClickListener != null) {
            mDialogClickListener.onClick(v);
        }
        switch (sumButtons) {
            case TYPE_SINGLE_BTN:
                handleOneBtnClick();
                break;
            case TYPE_DOUBLE_BTN:
                handleTwoBtnClick(v);
                break;
            case TYPE_THREE_BTN:
                handleThreeBtnClick(v);
                break;

        }
    }

    /**
     * Any view whose id is neither the first nor the second button id counts as the right button.
     */
    private void handleThreeBtnClick(View v) {
        if (threeBtnClickListener != null) {
            if (v.getId() == R.id.uppush_first_btn) {
                threeBtnClickListener.onLeftBtnClick();
            } else if (v.getId() == R.id.uppush_second_btn) {
                threeBtnClickListener.onMidBtnClick();
            } else {
                threeBtnClickListener.onRightBtnClick();
            }
        }
    }

    /**
     * In the two-button layout, anything other than the left button id counts as the right button.
     */
    private void handleTwoBtnClick(View v) {
        if (doubleBtnClickListener != null) {
            if (v.getId() == R.id.uppush_left_btn) {
                doubleBtnClickListener.onLeftBtnClick();
            } else {
                doubleBtnClickListener.onRightBtnClick();
            }
        }
    }

    private void handleOneBtnClick() {
        if (singleBtnClickListener != null) {
            singleBtnClickListener.onSingleBtnClick();
        }
    }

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
     * Makes the title visible even when no text has been set; tvTitle must already be bound by
     * onCreate.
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

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.mDialogClickListener = dialogClickListener;
    }

    @Override
    public void show() {
        super.show();
    }

    public interface DialogClickListener {
        void onClick(View v);
    }

    /**
     * Maps strings to buttons by count: three fill left, middle and right; two fill left and
     * right; one goes to the right button, the lone button in the single layout. Any other count,
     * including zero, changes nothing. Null checks skip buttons the layout lacks; for example, two
     * strings on a single-button dialog set only the right button, to the second string.
     */
    @Override
    public void setButtonText(String... btnText) {
        super.setButtonText(btnText);
        switch (btnText.length) {
            case 3:
                if (btnLeft != null) {
                    btnLeft.setText(btnText[0]);
                }
                if (btnMiddle != null) {
                    btnMiddle.setText(btnText[1]);
                }
                if (btnRight != null) {
                    btnRight.setText(btnText[2]);
                }
                break;
            case 2:
                if (btnLeft != null) {
                    btnLeft.setText(btnText[0]);
                }
                if (btnRight != null) {
                    btnRight.setText(btnText[1]);
                }
                break;
            case 1:
                if (btnRight != null) {
                    btnRight.setText(btnText[0]);
                }
                break;
        }
    }

    @Override
    public void setContent(String content) {
        super.setContent(content);
        // Null or empty text leaves the message hidden; a call before onCreate has no effect
        // because tvContent is still null.
        if (tvContent != null && !TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    /**
     * Stores the listener here because the base setter is empty; onClick reads it only when the
     * dialog has one button.
     */
    @Override
    public void setOnSingleBtnClickListener(OnSingleBtnClickListener singleBtnClickListener) {
        super.setOnSingleBtnClickListener(singleBtnClickListener);
        this.singleBtnClickListener = singleBtnClickListener;
    }

    @Override
    public void setOnDoubleBtnClickListener(OnDoubleBtnClickListener doubleBtnClickListener) {
        super.setOnDoubleBtnClickListener(doubleBtnClickListener);
        this.doubleBtnClickListener = doubleBtnClickListener;
    }

    @Override
    public void setOnThreeBtnClickListener(OnThreeBtnClickListener threeBtnClickListener) {
        super.setOnThreeBtnClickListener(threeBtnClickListener);
        this.threeBtnClickListener = threeBtnClickListener;
    }
}
