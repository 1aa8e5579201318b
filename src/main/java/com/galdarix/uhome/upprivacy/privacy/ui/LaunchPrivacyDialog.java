/*
 * Shows the startup privacy prompt built from a PrivacyData. onCreate opens the "N_StartPrivacy"
 * trace, inflates the layout, binds views, sizes the window, and fills the title, spanned body and
 * button labels; onAttachedToWindow closes that trace. The dialog cannot be cancelled, so it
 * closes through a button: either button dismisses it and calls the inherited dialogClickListener,
 * and agree also clears guest state. The body gets an optional bold run and two clickable runs
 * that open URLs through startBrowse.
 */
package com.galdarix.uhome.upprivacy.privacy.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.upprivacy.R;
import com.galdarix.uhome.upprivacy.guest.GuestManager;
import com.galdarix.uhome.upprivacy.privacy.model.PrivacyData;
import com.galdarix.uhome.upprivacy.privacy.utils.PrivacyUtil;
import com.galdarix.uhome.upprivacy.privacy.utils.UplusTraceUtil;

/**
 * Business: 开机隐私弹窗
 */
public class LaunchPrivacyDialog extends PrivacyDialog implements View.OnClickListener {

    /**
     * May be null; updateContent then only logs and leaves the views with their layout defaults,
     * and getPrivateContent is reached only when it is non-null.
     */
    final PrivacyData tipData;

    private Button btnLeft;
    private Button btnRight;

    private TextView tvTitle;
    private TextView tvContent;

    public LaunchPrivacyDialog(@NonNull Context context, PrivacyData tipData) {
        super(context);
        this.tipData = tipData;
        // With the next line this blocks the back key and outside taps, so a button press is the
        // only way to close the dialog.
        setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("UpPrivacy", "launch privacy dialog track StartPrivacy");
        // Started before super.onCreate and finished in onAttachedToWindow, so the trace covers
        // building the views up to window attach.
        UplusTraceUtil.startTrack("N_StartPrivacy");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upprivacy_launch);
        // Order matters: initView assigns the view fields that updateContent dereferences, so
        // running updateContent first would throw a NullPointerException.
        initView();
        updateAttribute();
        updateContent();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("UpPrivacy", "launch privacy dialog track StartPrivacy end");
        UplusTraceUtil.finishTrack("N_StartPrivacy");
    }

    private void updateContent() {
        if (tipData == null) {
            Log.d("UpPrivacy", "show launch tip dialog tip data is null!");
        } else {
            Log.d("UpPrivacy", "launch privacy dialog create data is " + tipData.toString());
            tvTitle.setText(tipData.getTitle());
            tvContent.setText(getPrivateContent());
            // 更新文字颜色
            btnLeft.setText(tipData.getDisagreeActionTitle());
            btnRight.setText(tipData.getAgreeActionTitle());
            // Color.parseColor throws IllegalArgumentException on an unrecognised string, and the
            // catch keeps the default color. Both calls share one try, so a bad disagree color
            // also leaves the agree color unset.
            try {
                if (!TextUtils.isEmpty(tipData.getDisagreeActionTitleColor())) {
                    btnLeft.setTextColor(Color.parseColor(tipData.getDisagreeActionTitleColor()));
                }
                if (!TextUtils.isEmpty(tipData.getAgreeActionTitleColor())) {
                    btnRight.setTextColor(Color.parseColor(tipData.getAgreeActionTitleColor()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateAttribute() {
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Sets the width to 91.5% of the display width, truncated: a 1080 px wide screen gives
        // 1080 * 91.5 / 100 = 988.2, so 988 px.
        lp.width = (int) ((point.x) * 91.5 / 100);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        // Returning true consumes every long press on the body text, so its default long-press
        // handling never runs.
        tvContent.setOnLongClickListener(v -> true);
        // Without LinkMovementMethod, the ClickableSpans built in getPrivateContent would draw but
        // not receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setLineSpacing(4f, 1.2f);
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnRight = (Button) findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Passes the click to the GrowingIO autotrack injector first, then dismisses before
        // notifying the listener.
        ViewClickInjector.viewOnClick(this, v);
        dismiss();
        // Any view other than btn_left counts as agree. Guest state is set to false only when a
        // listener exists, right before onAgreeClick.
        if (v.getId() == R.id.btn_left) {
            if (dialogClickListener != null) {
                dialogClickListener.onDisAgreeClick();
            }
        } else {
            if (dialogClickListener != null) {
                GuestManager.Companion.getInstance().updateGuestState(false);
                dialogClickListener.onAgreeClick();
            }
        }
    }

    /**
     * Copies content into a builder and spans substrings located with indexOf, so only the first
     * occurrence is marked. For example, content "Read the Terms" with bold "Terms" gives start 9
     * and end 14. A missing substring gives start -1 and an end of -1 plus its length, and
     * PrivacyUtil.validSpanIndex decides whether the pair is used.
     */
    private SpannableStringBuilder getPrivateContent() {
        String content = tipData.getContent();
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(content);

        // boldSpan
        String boldContent = tipData.getBoldContent();
        if (!TextUtils.isEmpty(boldContent)) {
            int boldStart = content.indexOf(boldContent);
            int boldEnd = content.indexOf(boldContent) + boldContent.length();
            if (PrivacyUtil.validSpanIndex(boldStart, boldEnd)) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }else {
                Log.w("UpPrivacy", "launch privacy dialog boldSpan index error!");
            }
        } else {
            Log.d("UpPrivacy", "show launch tip dialog boldContent is null!");
        }

        String firstLinkContent = tipData.getFirstLinkContent();
        final String firstLinkUrl = tipData.getFirstLinkUrl();
        // Unlike the bold text, the link texts are not checked for empty; a null link text gets
        // no span.
        int firstStart = firstLinkContent == null ? -1 : content.indexOf(firstLinkContent);
        int firstEnd = firstLinkContent == null ? -1 : content.indexOf(firstLinkContent) + firstLinkContent.length();

        if(PrivacyUtil.validSpanIndex(firstStart,firstEnd)){
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The URL is captured when the span is built, and a tap calls the inherited
                    // startBrowse with it.
                    startBrowse(firstLinkUrl);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link color is re-read and parsed on every draw; when it is empty or
                    // unparsable, the color set by super.updateDrawState stays.
                    if (!TextUtils.isEmpty(tipData.getLinkContentColor())) {
                        try {
                            ds.setColor(Color.parseColor(tipData.getLinkContentColor()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d("UpPrivacy", "launch privacy dialog not set link text color");
                    }
                    // Applied whatever the color outcome, so links are never underlined.
                    ds.setUnderlineText(false);
                }
            }, firstStart, firstEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }else {
            Log.w("UpPrivacy", "launch privacy dialog first span index error!");
        }

        String secondLinkContent = tipData.getSecondLinkContent();
        // Unlike the first link, this URL comes from PrivacyUtil.getPersonalPrivacyUrl(tipData)
        // rather than a direct getter.
        final String personalPrivacyUrl = PrivacyUtil.getPersonalPrivacyUrl(tipData);
        int secondStart = secondLinkContent == null ? -1 : content.indexOf(secondLinkContent);
        int secondEnd = secondLinkContent == null ? -1 : content.indexOf(secondLinkContent) + secondLinkContent.length();

        // Styled like the first link; only the URL opened on tap differs.
        if (PrivacyUtil.validSpanIndex(secondStart,secondEnd)) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    startBrowse(personalPrivacyUrl);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    if (!TextUtils.isEmpty(tipData.getLinkContentColor())) {
                        try {
                            ds.setColor(Color.parseColor(tipData.getLinkContentColor()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d("UpPrivacy", "launch privacy dialog not set link text color");
                    }

                    ds.setUnderlineText(false);
                }
            }, secondStart, secondEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }else {
            Log.w("UpPrivacy", "launch privacy dialog second span index error!");
        }

        return spannableString;
    }

}
