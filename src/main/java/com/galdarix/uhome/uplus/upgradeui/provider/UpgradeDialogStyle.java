/*
 * Holds the text resource ids, colors and dimension resource ids that one upgrade dialog reads,
 * with defaults set by the field initializers. Each nested subclass changes only the title,
 * description or button text ids for one kind of dialog. The fields are public and mutable, so a
 * caller can change an instance after getting it. A text id equal to ILLEGAL_VALUE makes the
 * renderer leave that text as the layout has it. For the description, it makes the renderer use
 * the server's popup text instead.
 */
package com.galdarix.uhome.uplus.upgradeui.provider;

import android.graphics.Color;

import com.galdarix.uhome.uplus.upgrade.ui.R;

/**
 * 直接修改UI配置文件，并不需要重写UIProvider
 */
public class UpgradeDialogStyle {
    /**
     * Marks a text resource id as unset. The renderer compares each text field with it before
     * calling getText.
     */
    public static final int ILLEGAL_VALUE = -1;

    public int titleText = R.string.version_upgrade;//升级弹窗标题  (本地资源)

    /**
     * Unset by default, so the description comes from the server's popup text and not from a local
     * string.
     */
    public int desText = ILLEGAL_VALUE;//升级描述文本   (本地资源)

    /**
     * An ARGB color int, not a resource id: 0xff000000 is opaque black and is passed straight to
     * setTextColor.
     */
    public int titleColor = 0xff000000;//标题颜色

    public int descColor = 0xff888888;//描述颜色

    /**
     * A dimension resource id, not a size. The renderer resolves it with getDimension and applies
     * the result in pixels.
     */
    public int descTextSize = R.dimen.desc_text_size;//文案

    public int titleTextSize = R.dimen.title_text_size;//标题

    /**
     * Parsed from a hex string into an ARGB int each time an instance is built.
     */
    public int positiveBtnColor = Color.parseColor("#1477FF");//升级确认

    public int positiveBtnTextSize = R.dimen.btn_text_size;//文本字体大小

    public int positiveText = R.string.sure;//确定文本

    public int negativeBtnColor = 0xff888888;//取消文本颜色

    public int negativeBtnTextSize = R.dimen.btn_text_size;//取消文本字体大小

    public int negativeText = R.string.cancel;//取消文本

    /**
     * 升级默认style
     */
    public static class DefaultUpgradeStyle extends UpgradeDialogStyle {
        public DefaultUpgradeStyle() {
            // Assigns the same ids the field initializers already give, so this style matches the
            // base defaults.
            this.titleText = R.string.version_upgrade;
            this.positiveText = R.string.sure;
            this.negativeText = R.string.cancel;
        }
    }

    /**
     * 下载中默认style
     */
    public static class DefaultDownloadingStyle extends UpgradeDialogStyle {
        public DefaultDownloadingStyle() {
            this.titleText = R.string.version_upgrade;
            // The cancel button shows a downloading label. The renderer also disables that button
            // while the download runs.
            this.negativeText = R.string.downloading;
        }
    }

    /**
     * 邀请体验新版本默认style
     */
    public static class DefaultUpgradeBetaStyleUpgrade extends UpgradeDialogStyle {
        public DefaultUpgradeBetaStyleUpgrade() {
            this.titleText = R.string.invite_experience_new_version;
            this.positiveText = R.string.sure;
            this.negativeText = R.string.ignore;
        }
    }

    /**
     * 升级弱提示默认style
     */
    public static class DefaultUpgradeWeakTipStyleUpgrade extends UpgradeDialogStyle {
        public DefaultUpgradeWeakTipStyleUpgrade() {
            this.titleText = R.string.upgrade_weak_tip_title;
            // Sets a local description, so the server popup text is not shown with this style.
            this.desText = R.string.upgrade_weak_tip_desc;
            this.positiveText = R.string.sure;
            this.negativeText = R.string.cancel;
        }
    }

    /**
     * 安装提示默认style
     */
    public static class DefaultInstallStyleUpgrade extends UpgradeDialogStyle {

        public DefaultInstallStyleUpgrade() {
            this.titleText = R.string.install_tip;
            // A local description here also means the server popup text is not shown on install
            // dialogs.
            this.desText = R.string.install_desc_default;
            this.positiveText = R.string.install_now;
            this.negativeText = R.string.cancel;
        }
    }
}
