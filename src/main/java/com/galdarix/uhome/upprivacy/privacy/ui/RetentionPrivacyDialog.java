/*
 * Shows a privacy retention prompt built from a PrivacyData that cannot be cancelled. onCreate
 * inflates the layout, binds the views, sizes the window and then fills in the title, body, button
 * labels and colors. In the body, the first occurrence of the link text becomes a clickable span
 * that opens the environment-specific retention URL through startBrowse. Either button dismisses
 * the dialog, sets the guest state through GuestManager (disagree sets true, agree sets false) and
 * then notifies the click listener if one is set.
 */
package com.galdarix.uhome.upprivacy.privacy.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.upprivacy.R;
import com.galdarix.uhome.upprivacy.guest.GuestManager;
import com.galdarix.uhome.upprivacy.privacy.model.PrivacyData;
import com.galdarix.uhome.upprivacy.privacy.utils.PrivacyUtil;

public class RetentionPrivacyDialog extends PrivacyDialog implements View.OnClickListener{

    private static final String TAG = "UpPrivacy";

    private TextView tvTitle;
    private TextView tvContent;
    private Button btnLeft;
    private Button btnRight;
    /**
     * May be null; updateContent then leaves the layout's own texts and colors in place.
     */
    final PrivacyData tipData;

    public RetentionPrivacyDialog(Context context, PrivacyData tipData) {
        super(context);
        this.tipData = tipData;
        // With both cancel paths turned off, the back key and outside taps leave the dialog open,
        // so it closes through the dismiss call in onClick.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RetentionPrivacyDialog$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "retention privacy dialog track StartPrivacy");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upprivacy_launch);
        // The order matters. initView's findViewById needs the layout set first, and updateContent
        // writes into the fields that initView assigns, so running it earlier would throw a
        // NullPointerException.
        initView();
        updateAttribute();
        updateContent();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        RetentionPrivacyDialog$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "retention privacy dialog track StartPrivacy end");
    }

    private void updateContent() {
        if(tipData == null) {
            RetentionPrivacyDialog$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "show launch tip dialog tip data is null!");
            return;
        }

        RetentionPrivacyDialog$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "retention privacy dialog create data is " + tipData.toString());
        tvTitle.setText(tipData.getRetentionTitle());
        tvContent.setText(getRetentionPrivateContent());
        btnLeft.setText(tipData.getRetentionDisagreeBtnContent());
        btnRight.setText(tipData.getRetentionAgreeBtnContent());

        // Color.parseColor throws IllegalArgumentException for a string it cannot read. Both
        // colors share one try, so an unreadable disagree color also skips the agree color, and
        // the exception is only printed.
        try {
            if(!TextUtils.isEmpty(tipData.getRetentionDisagreeBtnColor())) {
                btnLeft.setTextColor(Color.parseColor(tipData.getRetentionDisagreeBtnColor()));
            }
            if(!TextUtils.isEmpty(tipData.getRetentionAgreeBtnColor())) {
                btnRight.setTextColor(Color.parseColor(tipData.getRetentionAgreeBtnColor()));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAttribute() {
        Display defaultDisplay = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // The width is 91.5% of the display width in pixels, truncated by the cast: a 1080-pixel
        // display gives 988.2, so 988.
        params.width = (int)(point.x * 91.5 / 100);
        params.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(params);
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        // Returning true consumes every long press on the body, so the default long-press handling
        // does not start.
        tvContent.setOnLongClickListener(v -> true);
        // LinkMovementMethod routes taps to the ClickableSpan added in getRetentionPrivateContent;
        // without it the link would not respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setLineSpacing(4f,1.2f);
        btnLeft = findViewById(R.id.btn_left);
        btnRight = findViewById(R.id.btn_right);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        dismiss();
        // Only the left button counts as disagree; any other clicked view, including the right
        // button, takes the agree branch.
        if(v.getId() == R.id.btn_left) {
            GuestManager.Companion.getInstance().updateGuestState(true);
            if(dialogClickListener != null) dialogClickListener.onDisAgreeClick();
        }else {
            GuestManager.Companion.getInstance().updateGuestState(false);
            if(dialogClickListener != null) dialogClickListener.onAgreeClick();
        }
    }

    /**
     * Makes the first occurrence of the link text clickable. If that text cannot be located, the
     * plain content is returned and a warning is logged. Example: content "Read the Policy now"
     * with link text "Policy" gives start 9 and end 15, so characters 9 to 14 become the link.
     */
    private SpannableStringBuilder getRetentionPrivateContent() {
        final String content = this.tipData.getRetentionContent();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(content);


        final String linkText = this.tipData.getRetentionLinkContent();
        // Resolved once here, so every tap on the span opens the URL chosen for the server
        // environment at build time.
        final String linkUrl = PrivacyUtil.getRetentionLinkUrl(this.tipData);

        // indexOf returns -1 when absent, making endPos equal to the length minus one, so
        // validSpanIndex rejects it by checking start; a null link text gets no span.
        int startPos = linkText == null ? -1 : content.indexOf(linkText);
        int endPos = linkText == null ? -1 : content.indexOf(linkText) + linkText.length();

        if(PrivacyUtil.validSpanIndex(startPos, endPos)) {
            // SPAN_INCLUSIVE_INCLUSIVE also extends the span over text later inserted at either
            // edge of the range.
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startBrowse(linkUrl);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Runs each time the span is drawn. An empty or unreadable color keeps the
                    // default link color set by super.updateDrawState, and the underline is always
                    // removed.
                    if(!TextUtils.isEmpty(tipData.getRetentionLinkColor())) {
                        try {
                            ds.setColor(Color.parseColor(tipData.getRetentionLinkColor()));
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        RetentionPrivacyDialog$1$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "retention privacy dialog not set link text color");
                    }
                    ds.setUnderlineText(false);
                }
            }, startPos, endPos, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        }else {
            RetentionPrivacyDialog$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn(TAG, "retention privacy dialog first span index error!");
        }

        return spannableStringBuilder;
    }

}
