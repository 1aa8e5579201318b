/*
 * Builds the look of the one-tap phone-number login screen for the JVerify SDK. getUIConfig sets
 * the builder's background, navigation bar, number, slogan, login button, privacy checkbox and
 * agreement list. It then passes the same builder to four helpers, which add a welcome title, a
 * tagline, an "other login methods" link and a background panel, before it calls build. The
 * privacy-policy address is chosen from the server environment. Clicking the link hands control to
 * onAccountLoginClicked from the parent config.
 */
package com.galdarix.uhome.sybird.features.upverification;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PrivacyBean;

import com.galdarix.uhome.sybird.main.R;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.config.ServerEnv;
import com.galdarix.uhome.uplus.upverification.config.AccountLoginVerificationConfig;
import com.galdarix.uhome.uplus.upverification.util.VerificationUtil;

import java.util.ArrayList;
import java.util.List;

public class SynVerificationConfig extends AccountLoginVerificationConfig {
    public SynVerificationConfig(Context context) {
        super(context);
    }

    /**
     * Each call makes a new builder and new custom views, so two built configs never share a view
     * instance.
     */
    @Override
    public JVerifyUIConfig getUIConfig() {
        JVerifyUIConfig.Builder configBuilder = new JVerifyUIConfig.Builder();

        // Images in the builder are given as drawable resource names in strings, not as R ids; the
        // custom views further down use R ids.
        configBuilder.setAuthBGImgPath("upverification_login_view_background");
        // 状态栏
        configBuilder.setStatusBarTransparent(true);
        configBuilder.setNavTransparent(true);

        //导航栏
        configBuilder.setNavText("");
        configBuilder.setNavReturnImgPath("upverification_login_btn_closed");
        // The close button is 24 by 24 and sits 24 in from the left and 12 down.
        configBuilder.setNavReturnBtnWidth(24);
        configBuilder.setNavReturnBtnHeight(24);
        configBuilder.setNavReturnBtnOffsetX(24);
        configBuilder.setNavReturnBtnOffsetY(12);

        //logo
        configBuilder.setLogoHidden(true);

        //号码
        configBuilder.setNavTextBold(true);
        configBuilder.setNumberColor(0xFF333333);
        configBuilder.setNumberSize(30);
        // The vertical offsets 147, 188, 224 and 326 order the number, slogan, login button and
        // privacy text from top to bottom.
        configBuilder.setNumFieldOffsetY(147);

        //slogan
        configBuilder.setSloganTextColor(0x9A000000);
        configBuilder.setSloganTextSize(14);
        configBuilder.setSloganOffsetY(188);

        //登录按钮
        configBuilder.setLogBtnTextColor(Color.WHITE);
        configBuilder.setLogBtnTextSize(16);
        configBuilder.setLogBtnImgPath("upverification_login_btn_background");
        // The screen width is turned from pixels to dp and 88 is subtracted, which leaves 44 on
        // each side once the X offset of 44 is applied. For example, 1080 px at density 3 gives
        // 360 − 88 = 272 wide.
        configBuilder.setLogBtnWidth(VerificationUtil.px2dp(getContext(), VerificationUtil.getScreenWidth(getContext())) - 88);
        configBuilder.setLogBtnHeight(44);
        configBuilder.setLogBtnOffsetX(44);
        configBuilder.setLogBtnOffsetY(224);

        //选择框及文字
        configBuilder.setCheckedImgPath("upverification_login_cb_checked");
        configBuilder.setUncheckedImgPath("upverification_login_cb_unchecked");
        configBuilder.setPrivacyCheckboxSize(16);
        configBuilder.setAppPrivacyColor(0xFF666666, 0xFFBE965A);
        List<PrivacyBean> privacyList = new ArrayList<>();
        // The second entry below uses "和" ("and") as its joining text, so the line reads as the
        // two titled agreements joined by "and".
        privacyList.add(new PrivacyBean("三翼鸟服务条款", "https://terms-oss.example/protocol/sanyiniao_service.html", ""));
        String trmsUrl;
        // Only the EV_YS environment gets the alternate agreement host; every other environment
        // uses the other address.
        if (AppUtils.getServerEnv() == ServerEnv.EV_YS) {
            trmsUrl = "https://ys-agreement-oss.example/agreement/sybird-privacypolicy.html?show_title_bar=true";
        } else {
            trmsUrl = "https://agreement-oss.example/agreement/sybird-privacypolicy.html?show_title_bar=true";
        }
        privacyList.add(new PrivacyBean("个人信息保护政策", trmsUrl, "和"));
        configBuilder.setPrivacyNameAndUrlBeanList(privacyList);
        // The text "勾选表示同意" ("checking means you agree") comes before the agreement names, and no
        // text follows them.
        configBuilder.setPrivacyText("勾选表示同意", "");
        // Each agreement name is wrapped in Chinese book-title marks 《》.
        configBuilder.setPrivacyWithBookTitleMark(true);
        configBuilder.enableHintToast(true, null);
        configBuilder.setPrivacyOffsetX(44);
        configBuilder.setPrivacyTextSize(10);
        configBuilder.setPrivacyTopOffsetY(326);

        //协议页
        configBuilder.setPrivacyNavColor(0xFFFFFFFF);
        configBuilder.setPrivacyNavTitleTextColor(0xFF000000);
        // A custom back arrow for the agreement page's title bar. It sits 20dp from the left and
        // is centred vertically in that bar.
        ImageView backImage = new ImageView(getContext());
        backImage.setImageResource(R.drawable.upverification_privacy_btn_back);
        RelativeLayout.LayoutParams backViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backViewParams.setMargins(VerificationUtil.dp2px(getContext(), 20), 0, 0, 0);
        backViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        backImage.setLayoutParams(backViewParams);
        configBuilder.setPrivacyNavReturnBtn(backImage);


        // The helpers only add views to the builder. The panel is added last but still drawn
        // behind the others because of its negative Z.
        getCustomWelcomeConfig(configBuilder);
        getCustomInfoConfig(configBuilder);
        getCustomButtonConfig(configBuilder);
        setCustomInfoPanel(configBuilder);
        return configBuilder.build();
    }

    /**
     * Adds the bold 20sp welcome title at 24dp from the left and 12dp from the top, with no click
     * handling.
     */
    private void getCustomWelcomeConfig(JVerifyUIConfig.Builder configBuilder) {
        TextView welcomeTextView = new TextView(getContext());
        welcomeTextView.setText("欢迎登录三翼鸟");
        welcomeTextView.setTextSize(20);
        welcomeTextView.setTextColor(0xFF333333);
        welcomeTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams welcomeTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        welcomeTextParams.setMargins(
                VerificationUtil.dp2px(getContext(), 24),
                VerificationUtil.dp2px(getContext(), 12),
                0,
                0);
        welcomeTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        welcomeTextView.setLayoutParams(welcomeTextParams);
        configBuilder.addCustomView(welcomeTextView, false, null);
    }

    /**
     * Adds the 14sp tagline at the same left margin, 44dp down, which puts it below the welcome
     * title.
     */
    private void getCustomInfoConfig(JVerifyUIConfig.Builder configBuilder) {
        TextView businessTextView = new TextView(getContext());
        businessTextView.setText("定制智慧家，就找三翼鸟");
        businessTextView.setTextSize(14);
        businessTextView.setTextColor(0xFF333333);

        RelativeLayout.LayoutParams welcomeViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        welcomeViewParams.setMargins(
                VerificationUtil.dp2px(getContext(), 24),
                VerificationUtil.dp2px(getContext(), 44),
                0,
                0);
        welcomeViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        businessTextView.setLayoutParams(welcomeViewParams);
        configBuilder.addCustomView(businessTextView, false, null);
    }

    /**
     * Builds the centred "other login methods" link 284dp down. It has a small icon on its right
     * and is the only custom view with a click callback.
     */
    private void getCustomButtonConfig(JVerifyUIConfig.Builder configBuilder) {
        TextView jumpAccountTextView = new TextView(getContext());
        jumpAccountTextView.setText("其他方式登录");
        jumpAccountTextView.setTextSize(14);
        jumpAccountTextView.setTextColor(0xFF666666);

        RelativeLayout.LayoutParams welcomeViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        welcomeViewParams.setMargins(
                0,
                VerificationUtil.dp2px(getContext(), 284),
                0,
                0);
        welcomeViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        jumpAccountTextView.setLayoutParams(welcomeViewParams);

        // setCompoundDrawables draws the drawable at its current bounds, so the bounds are set to
        // 14dp square first. If the drawable cannot be loaded, the link shows as text only.
        Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.upverification_otherlogin_btn);
        if (drawable != null) {
            drawable.setBounds(0, 0, VerificationUtil.dp2px(getContext(), 14), VerificationUtil.dp2px(getContext(), 14));
            jumpAccountTextView.setCompoundDrawables(null, null, drawable, null);
        }


        // The false flag with a callback keeps the SDK page open and runs the callback on click.
        configBuilder.addCustomView(jumpAccountTextView, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                // The switch to account login is inherited from AccountLoginVerificationConfig.
                onAccountLoginClicked();
            }
        });
    }

    private void setCustomInfoPanel(JVerifyUIConfig.Builder configBuilder) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setBackground(getContext().getDrawable(R.drawable.upverification_login_fl_background));
        // The panel fills the width minus 24dp margins on each side, is 290dp tall and starts
        // 100dp from the top.
        RelativeLayout.LayoutParams welcomeViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, VerificationUtil.dp2px(getContext(), 290));
        welcomeViewParams.setMargins(
                VerificationUtil.dp2px(getContext(), 24),
                VerificationUtil.dp2px(getContext(), 100),
                VerificationUtil.dp2px(getContext(), 24),
                0);
        welcomeViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        frameLayout.setLayoutParams(welcomeViewParams);
        // Other views keep the default Z of 0, so −10 places the panel beneath them even though it
        // is added last.
        frameLayout.setZ(-10); //设置背景板位于view的父布局的底层。

        configBuilder.addCustomView(frameLayout, false, null);
    }
}
