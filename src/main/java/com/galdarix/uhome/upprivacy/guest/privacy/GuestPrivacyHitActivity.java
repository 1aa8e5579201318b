/*
 * Shows a guest privacy prompt whose title, text, button labels, colours and up to two links come
 * from the privacy config read in onCreate. Disagree just closes the screen. Agree closes it,
 * registers an init callback with PrivacyManager and then asks it to accept privacy for the guest;
 * the callback uploads the agreement and opens the target page. That target arrives Base64-encoded
 * in the page parameters and, unless it already points at the user center, gets needAuthLogin=1
 * added so the next page checks login.
 */
package com.galdarix.uhome.upprivacy.guest.privacy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.upprivacy.R;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.upprivacy.privacy.model.PrivacyData;
import com.galdarix.uhome.upprivacy.privacy.utils.PrivacyUtil;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.util.Set;

public class GuestPrivacyHitActivity extends Activity {

    /**
     * 检查是否需要登录的参数 1-需要检测登录 其他或无表示不检测
     */
    private static final String LOGIN_CHECK = "needAuthLogin";
    /**
     * Only this exact value means login is checked; any other value is overwritten with it.
     */
    private static final String LOGIN_NEED_CHECK = "1";
    /**
     * Targets starting with this prefix are opened as given, without the login flag.
     */
    private static final String LOGIN_URL = "mpaas://usercenter";

    private Button btnAgree;
    private Button btnDisagree;
    private TextView tvContent;
    private TextView tvTitle;
    /**
     * Decoded target from the page parameters; empty when none was passed.
     */
    private String originTargetUrl;

    /**
     * May be null; updateContent then only logs and leaves the layout's own texts.
     */
    PrivacyData privacyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_privacy_hit);

        // Views must exist before updateContent fills them, and the target URL is only read when
        // Agree's callback runs, so this order works.
        privacyData = PrivacyManager.getInstance().readConfigDataFromUpConfig();
        initView();
        updateContent();
        initTargetUrl();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        // 拦截长按事件
        tvContent.setOnLongClickListener(v -> true);
        // Without LinkMovementMethod the ClickableSpans set in configLinkContent would not receive
        // taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setLineSpacing(4f, 1.2f);
        btnDisagree = findViewById(R.id.btn_left);
        btnAgree = findViewById(R.id.btn_right);

        btnDisagree.setOnClickListener(v -> {
            finish();
        });

        btnAgree.setOnClickListener(v -> {
            // The callback is registered before guestAcceptPrivacy so it is in place if that call
            // reports completion; it removes itself before uploading and navigating.
            finish();
            PrivacyManager.getInstance().setInitCallBack(() -> {
                PrivacyManager.getInstance().removeInitCallBack();
                PrivacyManager.getInstance().uploadUserAgreePrivacy(this);
                VirtualDomain.getInstance().goToPage(getJumpTargetUrl());
            });
            PrivacyManager.getInstance().guestAcceptPrivacy(this);
        });
    }

    private String getJumpTargetUrl() {
        String target;
        if (originTargetUrl.startsWith(LOGIN_URL)) {
            target = originTargetUrl;
        } else {
            target = replaceUriWithLoginCheck(Uri.parse(originTargetUrl));
        }
        GuestPrivacyHitActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy",
                "getJumpTargetUrl = " + originTargetUrl);
        return target;
    }

    /**
     * 设置 登录参数
     *
     * @param originUri vdn 传递的跳转地址
     * @return 带登录参数的跳转地址
     */
    private String replaceUriWithLoginCheck(Uri originUri) {
        String result;
        try {
            // Throws UnsupportedOperationException for non-hierarchical URIs such as mailto:x,
            // which the catch answers with the URI unchanged.
            Set<String> queryNames = originUri.getQueryParameterNames();
            if (queryNames.contains(LOGIN_CHECK)) {
                // 存在 登录参数
                if (TextUtils.equals(originUri.getQueryParameter(LOGIN_CHECK), LOGIN_NEED_CHECK)) {
                    // 需要检测登录 不需要替换
                    result = originUri.toString();
                } else {
                    // 不需登录 修改为需要登录
                    Uri.Builder builder = originUri.buildUpon().clearQuery();
                    // The query is rebuilt from the distinct names, so a repeated key keeps only
                    // its first value; e.g. ?a=2&needAuthLogin=0 becomes ?a=2&needAuthLogin=1.
                    for (String key : queryNames) {
                        builder.appendQueryParameter(key, TextUtils.equals(key, LOGIN_CHECK) ? LOGIN_NEED_CHECK : originUri.getQueryParameter(key));
                    }
                    result = builder.build().toString();
                }
            } else {
                // 不存在 登录参数 直接添加
                Uri.Builder builder = originUri.buildUpon();
                builder.appendQueryParameter(LOGIN_CHECK, LOGIN_NEED_CHECK);
                result = builder.build().toString();
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            result = originUri.toString();
        }
        return result;
    }

    private void initTargetUrl() {
        Bundle bundle = VdnHelper.getPageParameter(getIntent());
        // A missing bundle or key gives an empty string, which decodes to an empty target.
        originTargetUrl = bundle != null ? bundle.getString("targetUrl", "") : "";
        try{
            // If the value is not valid URL-safe Base64, the exception is swallowed and the raw
            // string is kept as the target.
            originTargetUrl = new String(Base64.decode(originTargetUrl, Base64.URL_SAFE));
        }catch (Exception e){
            e.printStackTrace();
        }
        GuestPrivacyHitActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy",
                "guest check target url is " + originTargetUrl);
    }

    private void updateContent() {
        if (privacyData == null) {
            GuestPrivacyHitActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy",
                    "show guest dialog privacy data is null!");
        } else {
            GuestPrivacyHitActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy",
                    "guest dialog create data is " + privacyData.toString());
            tvTitle.setText(privacyData.getGuestTitle());
            tvContent.setText(getPrivateContent());

            btnDisagree.setText(privacyData.getGuestDisagreeBtnContent());
            btnAgree.setText(privacyData.getGuestAgreeBtnContent());

            // Both colours share one try, so an unparsable disagree colour also leaves the agree
            // colour unset.
            try {
                if (!TextUtils.isEmpty(privacyData.getGuestDisagreeBtnColor())) {
                    btnDisagree.setTextColor(Color.parseColor(privacyData.getGuestDisagreeBtnColor()));
                }
                if (!TextUtils.isEmpty(privacyData.getGuestAgreeBtnColor())) {
                    btnAgree.setTextColor(Color.parseColor(privacyData.getGuestAgreeBtnColor()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private SpannableStringBuilder getPrivateContent() {
        // Only called when privacyData is non-null; each link span is placed on the first match of
        // its link text in this content.
        String allContent = privacyData.getGuestContent();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(allContent);
        //设置 文档文本 点击事件
        configLinkContent(allContent, builder, privacyData.getGuestLinkContent(),
                PrivacyUtil.getGuestPrivacyLinkUrl(privacyData));
        //设置 文档文本2 点击事件
        configLinkContent(allContent, builder, privacyData.getSecondGuestLinkContent(),
                privacyData.getSecondGuestLinkUrl());
        return builder;
    }

    /**
     * Does nothing but log when either the link text or the URL is empty.
     */
    private void configLinkContent(String allContent, SpannableStringBuilder builder, String linkContent, String linkUrl) {
        if (!TextUtils.isEmpty(linkContent) && !TextUtils.isEmpty(linkUrl)) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startBrowse(linkUrl);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Both links take their colour from getGuestLinkColor; an unparsable value
                    // keeps the default link colour set by super.updateDrawState.
                    if (!TextUtils.isEmpty(privacyData.getGuestLinkColor())) {
                        try {
                            ds.setColor(Color.parseColor(privacyData.getGuestLinkColor()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        GuestPrivacyHitActivity$1$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy",
                                "guest privacy dialog not set link text color");
                    }
                    ds.setUnderlineText(false);
                }
            };
            // Only the first occurrence is linked. Example: content "Read the Guest Policy now"
            // and link "Guest Policy" give start 9 and end 21; absent text gives start -1, which
            // is left to validSpanIndex.
            int linkTextStart = allContent.indexOf(linkContent);
            int linkTextEnd = allContent.indexOf(linkContent) + linkContent.length();
            if (PrivacyUtil.validSpanIndex(linkTextStart, linkTextEnd)) {
                // INCLUSIVE_INCLUSIVE makes text later inserted at either edge part of the link.
                builder.setSpan(clickableSpan, linkTextStart, linkTextEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                GuestPrivacyHitActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn("UpPrivacy",
                        "guest privacy dialog span index error!");
            }
        } else {
            GuestPrivacyHitActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy",
                    "guest privacy dialog link url or content is empty");
        }
    }

    protected void startBrowse(String url) {
        try {
            // A URL no activity can handle, such as an unknown scheme, raises
            // ActivityNotFoundException, which is caught so the tap does nothing.
            Uri uri = Uri.parse(url);
            final Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
