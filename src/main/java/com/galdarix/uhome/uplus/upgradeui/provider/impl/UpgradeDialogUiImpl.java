/*
 * Builds the content view of an upgrade dialog from a DialogType, a VersionInfo and a style. It
 * wires the buttons to the caller's click callbacks and keeps a progress bar in step with a stream
 * of download percentages. For the common layout, showDialog binds views into fields through
 * initView, then picks a style and sets visibility through getUpgradeDialogStyle. It then applies
 * the style's texts, colors and sizes, binds clicks and subscribes to progress. The view fields,
 * progressDesc and currentProgress hold the state of the last dialog built; click listeners and
 * the progress subscriber read them afterwards.
 */
package com.galdarix.uhome.uplus.upgradeui.provider.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.uplus.upgrade.constants.Constants;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.ui.R;
import com.galdarix.uhome.uplus.upgradeui.manager.UpgradeUI;
import com.galdarix.uhome.uplus.upgradeui.provider.UISettingProvider;
import com.galdarix.uhome.uplus.upgradeui.provider.UpgradeDialogStyle;
import com.galdarix.uhome.uplus.upgradeui.util.UpgradeUILog;

import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 可以根据app情况修改UI provider
 */
public class UpgradeDialogUiImpl extends UpgradeDialogUiProvider {

    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvProgress;
    private ProgressBar progressBar;
    private TextView tvCancel;
    private TextView tvSure;

    /**
     * Format pattern for the progress text. getUpgradeDialogStyle sets it only for the downloading
     * types. Otherwise it stays empty and formatting gives an empty string.
     */
    private String progressDesc = "";
    /**
     * Written by the progress subscriber and read by the confirm-button listener to choose between
     * install and upgrade.
     */
    private AtomicInteger currentProgress = new AtomicInteger();

    /**
     * Compared with UpgradeManager.getAppId(). On a match, the server description gets the extra
     * tip in front and may run to ZHIJIA_DES_MAX_LINE lines.
     */
    public static final String ZHIJIA_APP_ID = "MB-UZHSH-0000";
    public static final int ZHIJIA_DES_MAX_LINE = 12;

    @SuppressLint("CheckResult")
    @Override
    public View showDialog(Context context, DialogType type, VersionInfo versionInfo, UIProvider.OperateOnClick click, PublishSubject<Integer> subject) {
        // Loaded for every dialog, but used only when the app id matches ZHIJIA_APP_ID.
        String extraTip = context.getString(R.string.uplus_extra_tip);
        View upgradeContentView;
        // For this type only the tv_sure view is wired, and it calls onCancel. No style, view
        // fields or progress subscription are set up.
        if (type == DialogType.UPGRADE_APK_FILE_DAMAGE) {
            upgradeContentView = LayoutInflater.from(context).inflate(R.layout.activity_file_damage_dialog, null);
            upgradeContentView.findViewById(R.id.tv_sure).setOnClickListener(
                    v -> click.onCancel());
        } else {
            upgradeContentView = LayoutInflater.from(context).inflate(R.layout.dilaog_commot_layout, null);
            // Must run before getUpgradeDialogStyle, which changes the visibility of the views
            // bound here.
            initView(upgradeContentView);

            //获取样式
            UpgradeDialogStyle upgradeDialogStyle = getUpgradeDialogStyle(context, type, versionInfo.getCheckState() == Constants.CheckState.AUTO);
            //初始化标题文本
            if(upgradeDialogStyle.titleText != UpgradeDialogStyle.ILLEGAL_VALUE) {
                // getText keeps any styling in the resource string. An unset id leaves the
                // layout's title in place.
                tvTitle.setText(context.getText(upgradeDialogStyle.titleText));
            }
            //初始化标题颜色
            tvTitle.setTextColor(upgradeDialogStyle.titleColor);
            //初始化标题文本大小
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(upgradeDialogStyle.titleTextSize));

            //初始化本地资源描述
            if (upgradeDialogStyle.desText != UpgradeDialogStyle.ILLEGAL_VALUE) {
                tvDesc.setText(context.getText(upgradeDialogStyle.desText));
            } else {
                //初始化服务器端的描述
                StringBuffer stringBuffer = new StringBuffer();
                if(ZHIJIA_APP_ID.equals(UpgradeManager.getAppId())){
                    stringBuffer.append(extraTip);
                    tvDesc.setMaxLines(ZHIJIA_DES_MAX_LINE);
                }
                if (!TextUtils.isEmpty(versionInfo.getPopup())){
                    stringBuffer.append(versionInfo.getPopup());
                }
                tvDesc.setText(stringBuffer);
            }
            //初始化描述颜色
            tvDesc.setTextColor(upgradeDialogStyle.descColor);
            //初始化描述字体大小
            tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(upgradeDialogStyle.descTextSize));

            //初始化取消文案
            if(upgradeDialogStyle.negativeText != UpgradeDialogStyle.ILLEGAL_VALUE) {
                // An unset negative id keeps the layout's cancel label, but the color and size
                // below are still applied.
                tvCancel.setText(context.getText(upgradeDialogStyle.negativeText));
            }
            //初始化取消文案颜色
            tvCancel.setTextColor(upgradeDialogStyle.negativeBtnColor);
            //初始化取消文案大小
            tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(upgradeDialogStyle.negativeBtnTextSize));

            //初始化确定文案
            if(upgradeDialogStyle.positiveText != UpgradeDialogStyle.ILLEGAL_VALUE) {
                // Same rule as the cancel label: text only when the id is set, color and size
                // always.
                tvSure.setText(context.getText(upgradeDialogStyle.positiveText));
            }
            //初始化确定文案颜色
            tvSure.setTextColor(upgradeDialogStyle.positiveBtnColor);
            //初始化确定文案大小
            tvSure.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(upgradeDialogStyle.positiveBtnTextSize));

            // The error path in freshProgress later replaces the cancel listener set here with a
            // retry that calls onUpgrade.
            bindClickEvent(type, click);
            // Subscribes for every type that uses the common layout, not just the downloading
            // ones.
            freshProgress(context, click, subject);
        }
        return upgradeContentView;
    }

    /**
     * 根据不同type进行不同初始设置
     * @param type
     * @param click
     */
    private void bindClickEvent(DialogType type, OperateOnClick click) {
        // With a null callback neither button gets a listener.
        if (click != null) {
            //取消按钮
            tvCancel.setOnClickListener(
                    v -> click.onCancel());

            //确定按钮
            tvSure.setOnClickListener(v -> {
                // Confirm chooses by type and progress. UPGRADE_DOWNLOADING at 100 installs, and
                // either install type installs. Anything else, including downloading below 100,
                // calls onUpgrade.
                if (type == DialogType.UPGRADE_DOWNLOADING && currentProgress.get() == 100) {
                    click.onInstall();
                } else if (type == DialogType.INSTALL_FORCE || type == DialogType.INSTALL_NORMAL) {
                    click.onInstall();
                } else {
                    click.onUpgrade();
                }
            });
        }
    }


    /**
     * 刷新下载进度
     * @param context
     * @param click
     * @param subject
     */
    @SuppressLint("CheckResult")
    private void freshProgress(Context context, OperateOnClick click, PublishSubject<Integer> subject) {
        // Events arrive on the ui scheduler because the handler updates views. The Disposable is
        // not kept (this is what the CheckResult suppression covers), so the subscription ends
        // only when the subject terminates.
        subject.subscribeOn(UpgradeManager.getInstance().getUpgradeScheduler().io())
                .observeOn(UpgradeManager.getInstance().getUpgradeScheduler().ui())
                .subscribe(progress -> {
                    currentProgress.set(progress);

                    // Fills the pattern's placeholder with the number as text. The local variable
                    // hides the field of the same name.
                    String progressDesc = String.format(this.progressDesc, "" + progress);

                    tvProgress.setText(progressDesc);
                    progressBar.setProgress(progress);

                    // Only an exact 100 enables confirm, and it stays enabled for the rest of this
                    // view's life.
                    if (progress == 100) {
                        tvSure.setEnabled(true);
                    }
                }, e -> {
                    // On a stream error, the disabled cancel label becomes an enabled retry button
                    // that calls onUpgrade.
                    UpgradeUILog.logger().info("e = "+e);
                    tvProgress.setText(R.string.download_failed);
                    tvCancel.setEnabled(true);
                    tvCancel.setText(R.string.upgrade_retry);
                    tvCancel.setTextColor(Color.parseColor("#1477ff"));
                    tvCancel.setOnClickListener(v -> click.onUpgrade());
                });


    }

    /**
     * 绑定控件
     * @param upgradeContentView
     */
    private void initView(View upgradeContentView) {
        // These ids belong to the common layout. The file-damage layout never passes through here.
        tvTitle = upgradeContentView.findViewById(R.id.tv_title);
        tvDesc = upgradeContentView.findViewById(R.id.tv_desc);
        tvProgress = upgradeContentView.findViewById(R.id.tv_progress);
        progressBar = upgradeContentView.findViewById(R.id.progress);
        tvCancel = upgradeContentView.findViewById(R.id.tv_cancel);
        tvSure = upgradeContentView.findViewById(R.id.tv_sure);
    }

    /**
     * 获取升级弹窗几大元素的style
     * @param context
     * @param type
     * @param isManualCheck
     * @return
     */
    private UpgradeDialogStyle getUpgradeDialogStyle(Context context,DialogType type, boolean isManualCheck) {
        // Each branch both picks a style and sets the visibility of the buttons and progress
        // views, so it depends on initView having run.
        UISettingProvider uiSettingProvider = UpgradeUI.getInstance().getUISettingProvider();
        UpgradeDialogStyle dialogStyle = null;
        if (type == DialogType.UPGRADE_DOWNLOADING) {
            dialogStyle = getDownloadingStyle(isManualCheck, uiSettingProvider);
            progressDesc = context.getString(R.string.download_progress);
            showDownloadingUI();

        } else if (type == DialogType.UPGRADE_NORMAL) {
            dialogStyle = getUpgradeNormalStyle(isManualCheck, uiSettingProvider);
            showUpgradeUI(true);

        } else if (type == DialogType.UPGRADE_FORCE) {
            // For UPGRADE_FORCE, getUpgradeForceStyle sets the visibility itself.
            dialogStyle = getUpgradeForceStyle(isManualCheck, uiSettingProvider);

        } else if (type == DialogType.UPGRADE_INVITE) {
            dialogStyle = uiSettingProvider.getUpgradeBetaStyle();
            showUpgradeUI(true);

        } else if (type == DialogType.UPGRADE_MANUAL_CHECK) {
            dialogStyle = uiSettingProvider.getUpgradeWeakTipStyle();
            showUpgradeUI(true);

        } else if (type == DialogType.INSTALL_NORMAL) {
            dialogStyle = uiSettingProvider.getInstallStyle();
            showUpgradeUI(true);

        } else if (type == DialogType.INSTALL_FORCE) {
            dialogStyle = uiSettingProvider.getInstallStyle();
            showUpgradeUI(false);
            // Fills the progress as complete, using the download_progress pattern with 100.
            String progressDesc = String.format(context.getString(R.string.download_progress), "100");
            tvProgress.setText(progressDesc);
            progressBar.setProgress(100);
        } else if(type == DialogType.UPGRADE_DOWNLOADING_FILE_DAMAGE_RETRY){
            dialogStyle = getDownloadingStyle(isManualCheck, uiSettingProvider);
            progressDesc = context.getString(R.string.file_damage_already_re_download);
            showDownloadingUI();
        }

        // Types not matched above, including null, fall back to the plain upgrade style, and
        // visibility stays as inflated.
        if (dialogStyle == null) {
            dialogStyle = uiSettingProvider.getUpgradeStyle();
        }

        return dialogStyle;
    }

    private UpgradeDialogStyle getUpgradeForceStyle(boolean isManualCheck, UISettingProvider uiSettingProvider){
        UpgradeDialogStyle dialogStyle;
        if (!isManualCheck) { //根据手动检测和按钮判断  false：自动检测    true：手动检测
            // With the flag false, the weak tip style is used and cancel is shown. With it true,
            // the upgrade style is used and cancel is hidden.
            dialogStyle = uiSettingProvider.getUpgradeWeakTipStyle();
            showUpgradeUI(true);
        } else {
            dialogStyle = uiSettingProvider.getUpgradeStyle();
            showUpgradeUI(false);
        }
        return dialogStyle;
    }

    private UpgradeDialogStyle getUpgradeNormalStyle(boolean isManualCheck, UISettingProvider uiSettingProvider){
        UpgradeDialogStyle dialogStyle;
        // Visibility for this path is set by the caller, not here.
        if (!isManualCheck) {
            dialogStyle = uiSettingProvider.getUpgradeWeakTipStyle();
        } else {
            dialogStyle = uiSettingProvider.getUpgradeStyle();
        }
        return dialogStyle;
    }

    private UpgradeDialogStyle getDownloadingStyle(boolean isManualCheck, UISettingProvider uiSettingProvider){
        UpgradeDialogStyle dialogStyle;
        if (isManualCheck) {
            dialogStyle = uiSettingProvider.getDownloadingStyle();
        } else {
            dialogStyle = uiSettingProvider.getUpgradeWeakTipStyle();
            // Writes into the object the provider returns. The change stays with this dialog when
            // the provider builds a new style on each call, as UpgradeDialogStyleAdapter does.
            dialogStyle.negativeText = R.string.downloading;
        }
        return dialogStyle;
    }

    private void showDownloadingUI() {
        tvCancel.setVisibility(View.VISIBLE);
        // Cancel stays visible but disabled, acting as a status label. Confirm is hidden until the
        // layout changes again.
        tvCancel.setEnabled(false);
        tvSure.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.VISIBLE);
    }

    /**
     * The argument controls only cancel. Confirm is always shown and the progress views are always
     * hidden.
     */
    private void showUpgradeUI(boolean visible) {
        progressBar.setVisibility(View.GONE);
        tvProgress.setVisibility(View.GONE);
        tvCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvSure.setVisibility(View.VISIBLE);
    }
}
