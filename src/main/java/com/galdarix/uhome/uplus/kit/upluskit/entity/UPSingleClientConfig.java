/*
 * Holds settings for the single-client check and for the remote-login dialog: the check starts
 * enabled, the three text colours start at their hex defaults, and both logout page URLs stay null
 * until set. Setters store values as given with no format check, so a colour string is not
 * validated here.
 */
package com.galdarix.uhome.uplus.kit.upluskit.entity;

public class UPSingleClientConfig {
    /**
     * 是否检测单客户端，默认检测 ecs <br />
     * true 检测， false 不检测
     */

    private boolean isSingleClientCheck = true;

    public boolean isSingleClientCheck() {
        return isSingleClientCheck;
    }

    public void setSingleClientCheck(boolean singleClientCheck) {
        isSingleClientCheck = singleClientCheck;
    }

    /**
     * 异地登录提示弹窗 标题文字颜色
     */

    public final String DEFAULT_TITLE_COLOR = "#000000";
    /**
     * The default above is a public final instance field rather than static, so reading it needs
     * an instance; the same holds for the other two colour defaults.
     */
    private String styleTitleColor = DEFAULT_TITLE_COLOR;

    public String getStyleTitleColor() {
        return styleTitleColor;
    }

    public void setStyleTitleColor(String styleTitleColor) {
        this.styleTitleColor = styleTitleColor;
    }

    /**
     * 异地登录提示弹窗 按钮文字颜色
     */

    public final String DEFAULT_BTN_COLOR = "#2F5CFD";
    private String styleBtnColor = DEFAULT_BTN_COLOR;

    public String getStyleBtnColor() {
        return styleBtnColor;
    }

    public void setStyleBtnColor(String styleBtnColor) {
        this.styleBtnColor = styleBtnColor;
    }

    /**
     * 异地登录提示弹窗 消息文字等颜色
     */

    public final String DEFAULT_MSG_COLOR = "#000000";
    private String styleMsgColor = DEFAULT_MSG_COLOR;

    public String getStyleMsgColor() {
        return styleMsgColor;
    }

    public void setStyleMsgColor(String styleMsgColor) {
        this.styleMsgColor = styleMsgColor;
    }

    /**
     * 退出登录或自动退出登录，跳转到哪个页面（URL）
     */
    private String logoutToPage;

    /**
     * Returns null when no page was set, since the field has no initial value.
     */
    public String getLogoutToPage() {
        return logoutToPage;
    }

    public void setLogoutToPage(String logoutToPage) {
        this.logoutToPage = logoutToPage;
    }

    /**
     * 确认退出登录后，跳转到哪个页面（URL）
     */
    private String confirmLogoutToPage;

    public String getConfirmLogoutToPage() {
        return confirmLogoutToPage;
    }

    public void setConfirmLogoutToPage(String confirmLogoutToPage) {
        this.confirmLogoutToPage = confirmLogoutToPage;
    }


}
