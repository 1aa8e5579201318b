// Stand-in for JVerification's JVerifyUIConfig (cn.jiguang.verifysdk, not served): how the app
// dresses the authorization page. The stand-in page (AuthPageActivity) is plain: it shows the
// agreements, the privacy text, the custom views with their clicks and the hint toast; the
// position, size, colour and image setters are accepted and not applied.
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the position, size, colour and image setters, setNavText, setNavTextBold,
 * setNavTransparent, setStatusBarTransparent and setLogoHidden also return the builder without
 * storing anything in this stub, unlike JVerification, whose builder applies them to the
 * authorization page's title, navigation bar, status bar and logo.
 */
public class JVerifyUIConfig {

    static final class CustomView {
        final View view;
        final boolean finishFlag;
        final JVerifyUIClickCallback callback;

        CustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            this.view = view;
            this.finishFlag = finishFlag;
            this.callback = callback;
        }
    }

    final List<PrivacyBean> privacyBeans = new ArrayList<>();
    final List<CustomView> customViews = new ArrayList<>();
    String privacyTextBegin = "";
    String privacyTextEnd = "";
    boolean privacyWithBookTitleMark;
    boolean hintToast;
    Toast toast;
    View privacyNavReturnBtn;

    private JVerifyUIConfig() {
    }

    public static class Builder {
        private final JVerifyUIConfig config = new JVerifyUIConfig();

        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> beans) {
            config.privacyBeans.clear();
            config.privacyBeans.addAll(beans);
            return this;
        }

        public Builder setPrivacyText(String begin, String end) {
            config.privacyTextBegin = begin;
            config.privacyTextEnd = end;
            return this;
        }

        public Builder setPrivacyWithBookTitleMark(boolean mark) {
            config.privacyWithBookTitleMark = mark;
            return this;
        }

        public Builder enableHintToast(boolean enable, Toast toast) {
            config.hintToast = enable;
            config.toast = toast;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return this;
        }

        public Builder setPrivacyNavReturnBtn(View view) {
            config.privacyNavReturnBtn = view;
            return this;
        }

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            config.customViews.add(new CustomView(view, finishFlag, callback));
            return this;
        }

        public Builder setAuthBGImgPath(String value) {
            return this;
        }

        public Builder setNavText(String value) {
            return this;
        }

        public Builder setNavReturnImgPath(String value) {
            return this;
        }

        public Builder setLogBtnImgPath(String value) {
            return this;
        }

        public Builder setCheckedImgPath(String value) {
            return this;
        }

        public Builder setUncheckedImgPath(String value) {
            return this;
        }

        public Builder setStatusBarTransparent(boolean value) {
            return this;
        }

        public Builder setNavTransparent(boolean value) {
            return this;
        }

        public Builder setLogoHidden(boolean value) {
            return this;
        }

        public Builder setNavTextBold(boolean value) {
            return this;
        }

        public Builder setNavReturnBtnWidth(int value) {
            return this;
        }

        public Builder setNavReturnBtnHeight(int value) {
            return this;
        }

        public Builder setNavReturnBtnOffsetX(int value) {
            return this;
        }

        public Builder setNavReturnBtnOffsetY(int value) {
            return this;
        }

        public Builder setNumberColor(int value) {
            return this;
        }

        public Builder setNumberSize(int value) {
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            return this;
        }

        public Builder setSloganTextColor(int value) {
            return this;
        }

        public Builder setSloganTextSize(int value) {
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            return this;
        }

        public Builder setLogBtnTextSize(int value) {
            return this;
        }

        public Builder setLogBtnWidth(int value) {
            return this;
        }

        public Builder setLogBtnHeight(int value) {
            return this;
        }

        public Builder setLogBtnOffsetX(int value) {
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            return this;
        }

        public Builder setPrivacyCheckboxSize(int value) {
            return this;
        }

        public Builder setPrivacyOffsetX(int value) {
            return this;
        }

        public Builder setPrivacyTextSize(int value) {
            return this;
        }

        public Builder setPrivacyTopOffsetY(int value) {
            return this;
        }

        public Builder setPrivacyNavColor(int value) {
            return this;
        }

        public Builder setPrivacyNavTitleTextColor(int value) {
            return this;
        }

        public JVerifyUIConfig build() {
            return config;
        }
    }
}
