/*
 * Sets up the upgrade component at kit startup and supplies its own dialog and toast UI.
 * configParamAndExecute picks the upgrade environment, forwards upgrade trace events to
 * UpMainTraceUtil, builds an UpgradeConfig from the remote "Upgrade" entry, initializes
 * UpgradeUIApi and then installs UpgradeUiSettingProvider. That provider keeps the screen size as
 * instance state: showDialog refreshes it through formatScale before any sizing, because
 * setLayoutScale, setLayoutMargin and setProgressValue all convert design units (375 x 812) to
 * pixels from it. Download progress arrives on a PublishSubject, and each value redraws the bar;
 * 100 switches the dialog to install, and an error shows a retry button.
 */
package com.galdarix.uhome.sybird.baseInit.config;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.sybird.baseInit.entity.UPUpgradeConfigEntity;
import com.galdarix.uhome.sybird.utils.UpMainTraceUtil;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeEnv;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.provider.EventTraceProvider;
import com.galdarix.uhome.uplus.upgrade.ui.R;
import com.galdarix.uhome.uplus.upgradeui.api.UpgradeUIApi;
import com.galdarix.uhome.uplus.upgradeui.provider.impl.UpgradeDialogUiProvider;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;

import io.reactivex.subjects.PublishSubject;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Configures the upgrade component, including the layout of the upgrade dialog.
 */
public class UPUpgradeConfig extends UPBaseConfig {

    public static final String CONFIG_KEY = "config_upgrade";

    public UPUpgradeConfig(Application application, UPlusKit upLusKit) {
        super(application, upLusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment ev,InitKitParam initKitParam) {
        // Only the YS kit environment maps to the TEST upgrade environment; every other value,
        // including null, uses PRODUCT.
        UpgradeEnv environment = UpgradeEnv.PRODUCT;
        if (ev == UPlusKitEnvironment.YS) {
            environment = UpgradeEnv.TEST;
        }
        // Both trace overloads pass the event, and the map if there is one, to UpMainTraceUtil
        // unchanged.
        UpgradeManager.getInstance().setEventTraceProvider(new EventTraceProvider() {
            @Override
            public void trace(String event) {
                UpMainTraceUtil.trace(event);
            }

            @Override
            public void trace(String event, Map<String, Object> var) {
                UpMainTraceUtil.trace(event,var);
            }
        });
        // When the entry is missing or null, the builder keeps its own defaults for alert count
        // and interval, and only a warning is logged.
        UPUpgradeConfigEntity entity = UpConfigManager.getInstance().optConfigData("Upgrade",
                    UPUpgradeConfigEntity.class);
        UpgradeConfig.Builder builder = new UpgradeConfig.Builder(environment);
        if (entity != null) {
            int count = entity.getMaxAlertCount();
            // A negative maximum alert count means no limit and becomes Integer.MAX_VALUE, while 0
            // is passed through as 0.
            if (count >= 0) {
                builder.countMax(count);
            } else {
                builder.countMax(Integer.MAX_VALUE);
            }
            long intervalTime = entity.getAlertIntervalTime();
            // The configured interval is multiplied by 1000 before it reaches the builder, so 60
            // becomes 60000; the long multiplication avoids int overflow on large values.
            builder.intervalTime(intervalTime * 1000L);
        } else {
            UPlusKitLog.logger().warn("UpConfigManager optConfigData upUpgradeConfig  is null");
        }
        // The UI provider is set afterwards through getInstance, so it depends on this
        // initialization having run.
        UpgradeUIApi.initUpgrade(application, AppUtils.getAppId(), AppUtils.getClientId(), builder.build(), null);
        UpgradeUIApi.getInstance().setUIProvider(new UpgradeUiSettingProvider());
    }


    /**
     * Replaces the default upgrade dialog and toasts; the screen size fields are shared by all
     * sizing helpers and overwritten on every showDialog call.
     */
    private static class UpgradeUiSettingProvider extends UpgradeDialogUiProvider {
        /**
         * Design frame in which all sizes and margins below are written; each value is scaled by
         * screen pixels divided by these.
         */
        private static final int UI_WIDTH = 375;
        private static final int UI_HEIGHT = 812;
        /**
         * Fallback pixel size, used until formatScale runs and whenever display metrics report
         * zero or less.
         */
        private int mScreenWidth = 1080;
        private int mScreenHeight = 1920;

        /**
         * Maps each tip to a string resource; CURRENT_ALREADY_NEW shows nothing, and any tip not
         * listed falls back to the app_name string.
         */
        @Override
        public void showToast(Context ctx, UIProvider.UpgradeTip upgradeTip) {
            Log.logger().info("upgradeTip ->" + upgradeTip);
            int showMsgId = R.string.app_name;
            if(upgradeTip == UIProvider.UpgradeTip.CURRENT_ALREADY_NEW){
                return;
            }else if(upgradeTip == UIProvider.UpgradeTip.NETWORK_ERROR){
                showMsgId = R.string.network_error_pls_check;
            }else if(upgradeTip == UIProvider.UpgradeTip.DOWNLOADING){
                showMsgId = R.string.app_downloading;
            }else if(upgradeTip == UIProvider.UpgradeTip.DOWNLOAD_WIFI){
                showMsgId = R.string.download_app_use_wifi;
            }else if(upgradeTip == UIProvider.UpgradeTip.DOWNLOAD_DATA){
                showMsgId = R.string.download_app_not_use_wifi;
            }
            String showMsg = ctx.getString(showMsgId);
            if (!TextUtils.isEmpty(showMsg)) {
                // show inflates a view and builds a Toast, so it is posted to the main looper and
                // this method can be called from any thread.
                new Handler(Looper.getMainLooper()).post(() -> show(showMsg));
            }
        }

        /**
         * Order matters: formatScale must run before reLayoutUI and freshProgress because both
         * size views from the screen fields. A null ctx throws IllegalArgumentException, and the
         * view is inflated without a root, so the caller attaches it.
         */
        @Override
        public View showDialog(Context ctx, DialogType dialogType, VersionInfo versionInfo, UIProvider.OperateOnClick onClick, PublishSubject<Integer> publishSubject) {
            Log.logger().info("show popup " + versionInfo.getPopup() + ",versionInfo " + versionInfo + ",dialogType = " + dialogType);
            if(ctx == null){
                throw new IllegalArgumentException("Can not init upgrade dialog with empty ctx!");
            }
            formatScale(ctx);
            LayoutInflater inflater = LayoutInflater.from(ctx);
            View view = inflater.inflate(com.galdarix.uhome.sybird.main.R.layout.dialog_upgrade, null);
            reLayoutUI(view, onClick, versionInfo, dialogType);
            Log.logger().info("ac vi " + ActivityLifecycle.getInstance().getCurrentActivity());
            freshProgress(ctx, onClick, publishSubject, view);
            return view;
        }

        /**
         * Reads the current display pixels on each dialog, so a rotated or resized screen is
         * picked up the next time a dialog is shown.
         */
        private void formatScale(Context ctx) {
            mScreenHeight = ctx.getResources().getDisplayMetrics().heightPixels;
            mScreenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
            if (mScreenWidth <= 0) {
                mScreenWidth = 1080;
            }
            if (mScreenHeight <= 0) {
                mScreenHeight = 1920;
            }
            Log.logger().info("param = " + mScreenHeight + "," + mScreenWidth);
        }

        // Scales a size given in design units (375 x 812) to the screen.
        private void setLayoutScale(ViewGroup content, int width, int height) {
            if(content == null){
                return;
            }
            // Width is always scaled, e.g. 335 units on a 1080-pixel screen gives 335/375*1080 =
            // 964.8, truncated to 964; WRAP_CONTENT (a negative constant) is exempt from scaling
            // only for height.
            width = (int) (width*1.0/UI_WIDTH*mScreenWidth);
            if(height != ViewGroup.LayoutParams.WRAP_CONTENT){
                height = (int) (height*1.0/UI_HEIGHT*mScreenHeight);
            }
            ViewGroup.LayoutParams ll = content.getLayoutParams();
            Log.logger().info("setLayout "+width + "," + height);
            // Without existing params a plain LayoutParams is attached; otherwise the existing
            // object is changed in place.
            if(ll == null){
                ll = new ViewGroup.LayoutParams(width,height);
                content.setLayoutParams(ll);
                return;
            }
            ll.height = height;
            ll.width = width;
        }

        /**
         * Chosen by the declared type at the call site: variables declared as View use this
         * overload, which scales both sizes and has no WRAP_CONTENT exemption. Example: 32 x 32 on
         * 1080 x 1920 gives 92 x 75 pixels.
         */
        private void setLayoutScale(View content, int width, int height) {
            if(content == null){
                return;
            }
            width = (int) (width*1.0/UI_WIDTH*mScreenWidth);
            height = (int) (height*1.0/UI_HEIGHT*mScreenHeight);
            ViewGroup.LayoutParams ll = content.getLayoutParams();
            if(ll == null){
                // With no params yet, width becomes MATCH_PARENT instead of the scaled width; only
                // the height is used.
                ll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
                content.setLayoutParams(ll);
                return;
            }
            // A scaled size of 0, from a design value of 0 or one that truncates to 0, leaves the
            // existing size unchanged.
            if(height != 0) {
                ll.height = height;
            }
            if(width != 0){
                ll.width = width;
            }
        }

        /**
         * Sizes each known child in design units and skips any child the layout lacks. cancel,
         * sure, btn_chanor, download_process_holder, upgrade_close_content and
         * download_button_holder are used without null checks, so the layout must contain them.
         */
        private void reLayoutUI(View view, UIProvider.OperateOnClick onClick, VersionInfo versionInfo, DialogType dialogType) {
            if (view == null) {
                return;
            }
            View header_content = view.findViewById(com.galdarix.uhome.sybird.main.R.id.header_content);
            if (header_content != null) {
                setLayoutScale(header_content, 335, 130);
            }
            ViewGroup upgrade_close_content = view.findViewById(com.galdarix.uhome.sybird.main.R.id.upgrade_close_content);
            if (upgrade_close_content != null) {
                setLayoutScale(upgrade_close_content, 335, 60);
            }
            View upgrade_close_button = view.findViewById(com.galdarix.uhome.sybird.main.R.id.upgrade_close_button);
            if (upgrade_close_button != null) {
                setLayoutScale(upgrade_close_button, 32, 32);
                upgrade_close_button.setOnClickListener(v -> onClick.onCancel());
            }
            TextView title = view.findViewById(com.galdarix.uhome.sybird.main.R.id.title);
            if (title != null) {
                // With the 1080 x 1920 example, margins 25 and 44 become 72 pixels left and 104
                // pixels top.
                setLayoutMargin(title, 25, 44, 0, 0);
                title.setText("版本" + versionInfo.getAppVersion() + "更新");
            }
            TextView title_content_header = view.findViewById(com.galdarix.uhome.sybird.main.R.id.title_content_header);
            if (title_content_header != null) {
                title_content_header.setText("更新内容:");
                setLayoutMargin(title_content_header, 45, 115, 0, 0);
            }
            TextView title_content_detail = view.findViewById(com.galdarix.uhome.sybird.main.R.id.title_content_detail);
            if (title_content_detail != null) {
                setLayoutMargin(title_content_detail, 25, 7, 25, 0);
                // The detail text height is bounded between 78 and 139 design units of screen
                // height; on a 1920-pixel screen that is 184 to 328 pixels. A multiplier of 0
                // makes each line's height the added 61 pixels alone.
                title_content_detail.setMaxHeight((int) (mScreenHeight * (139 / 812.0)));
                title_content_detail.setMinHeight((int) (mScreenHeight * (78 / 812.0)));
                title_content_detail.setLineSpacing((int) (mScreenHeight * (26 / 812.0)), 0);
                title_content_detail.setText("" + versionInfo.getPopup());
                // Scrolling lets popup text taller than the maximum height be read inside the
                // fixed box.
                title_content_detail.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
            ViewGroup content_holder = view.findViewById(com.galdarix.uhome.sybird.main.R.id.content_holder);
            if (content_holder != null) {
                // content_holder is declared as ViewGroup, so the ViewGroup overload runs and its
                // WRAP_CONTENT height is kept while the width is scaled.
                setLayoutScale(content_holder, 335, ViewGroup.LayoutParams.WRAP_CONTENT);
                setLayoutMargin(content_holder,0,7,0,0);
            }
            ViewGroup download_process_holder = view.findViewById(com.galdarix.uhome.sybird.main.R.id.download_process_holder);
            if (download_process_holder != null) {
                setLayoutScale(download_process_holder, 335, 63);
            }
            ViewGroup progress_content = view.findViewById(com.galdarix.uhome.sybird.main.R.id.progress_content);
            if (progress_content != null) {
                setLayoutScale(progress_content, 335, 8);
            }
            View content_upgrade_progress_bg = view.findViewById(com.galdarix.uhome.sybird.main.R.id.content_upgrade_progress_bg);
            if (content_upgrade_progress_bg != null) {
                setLayoutMargin(content_upgrade_progress_bg,20,0,20,0);
                setLayoutScale(content_upgrade_progress_bg, 335, 8);
            }
            View progress_value = view.findViewById(com.galdarix.uhome.sybird.main.R.id.progress_value);
            if (progress_value != null) {
                setLayoutMargin(progress_value,20,0,20,0);
                setLayoutScale(progress_value, 335, 8);
            }
            TextView progress_value_content = view.findViewById(com.galdarix.uhome.sybird.main.R.id.progress_value_content);
            if (progress_value_content != null) {
                setLayoutMargin(progress_value_content,20,6,0,0);
            }
            // Starts the bar at 1 percent before any progress arrives: 287*1/100 = 2.87, truncated
            // to 2, plus 8 gives 10 design units.
            setProgressValue(view, 1, onClick);
            ViewGroup download_button_holder = view.findViewById(com.galdarix.uhome.sybird.main.R.id.download_button_holder);
            if (download_button_holder != null) {
                setLayoutScale(download_button_holder, 335, 43);
            }
            view.findViewById(com.galdarix.uhome.sybird.main.R.id.cancel).setOnClickListener(v -> onClick.onCancel());
            TextView sure = view.findViewById(com.galdarix.uhome.sybird.main.R.id.sure);
            // Install dialog types label the confirm button for installing; all other types label
            // it for confirming.
            if (dialogType == DialogType.INSTALL_NORMAL || dialogType == DialogType.INSTALL_FORCE) {
                sure.setText("安装");
            } else {
                sure.setText("确认");
            }
            // Forced upgrades offer no way to cancel
            if (dialogType == DialogType.INSTALL_FORCE || dialogType == DialogType.UPGRADE_FORCE) {
                view.findViewById(com.galdarix.uhome.sybird.main.R.id.btn_chanor).setVisibility(View.GONE);
                view.findViewById(com.galdarix.uhome.sybird.main.R.id.cancel).setVisibility(View.GONE);
            } else {
                view.findViewById(com.galdarix.uhome.sybird.main.R.id.btn_chanor).setVisibility(View.VISIBLE);
                view.findViewById(com.galdarix.uhome.sybird.main.R.id.cancel).setVisibility(View.VISIBLE);
            }
            // Only UPGRADE_DOWNLOADING shows the progress holder instead of the buttons;
            // upgrade_close_content is INVISIBLE in both branches, so it still takes up space.
            if (dialogType == DialogType.UPGRADE_DOWNLOADING) {
                view.findViewById(com.galdarix.uhome.sybird.main.R.id.download_process_holder).setVisibility(View.VISIBLE);
                view.findViewById(com.galdarix.uhome.sybird.main.R.id.upgrade_close_content).setVisibility(View.INVISIBLE);
                view.findViewById(com.galdarix.uhome.sybird.main.R.id.download_button_holder).setVisibility(View.GONE);
            } else {
                view.findViewById(com.galdarix.uhome.sybird.main.R.id.download_process_holder).setVisibility(View.GONE);
                view.findViewById(com.galdarix.uhome.sybird.main.R.id.upgrade_close_content).setVisibility(View.INVISIBLE);
                view.findViewById(com.galdarix.uhome.sybird.main.R.id.download_button_holder).setVisibility(View.VISIBLE);
            }
            // The action is fixed by the dialog type at creation; setProgressValue replaces this
            // listener when progress reaches 100.
            view.findViewById(com.galdarix.uhome.sybird.main.R.id.sure).setOnClickListener(v -> {
                if (dialogType == DialogType.INSTALL_NORMAL || dialogType == DialogType.INSTALL_FORCE) {
                    onClick.onInstall();
                } else {
                    onClick.onUpgrade();
                }
            });
        }

        /**
         * The bar fills 287 of the 335 design units, plus an 8-unit base. For 50 percent that is
         * 143.5 truncated to 143, plus 8, giving 151 units, or 434 pixels on a 1080-pixel screen.
         */
        private void setProgressValue(View view, int progress, UIProvider.OperateOnClick operateOnClick) {
            double progressWidth = 287 * 1.0 * progress / 100;
            View progress_value = view.findViewById(com.galdarix.uhome.sybird.main.R.id.progress_value);
            if (progress_value != null) {
                Log.logger().info("prgress1 " + progressWidth + "," + progress);
                setLayoutScale(progress_value, (int) progressWidth + 8, 8);
            }
            TextView progress_value_content = view.findViewById(com.galdarix.uhome.sybird.main.R.id.progress_value_content);
            if (progress_value_content != null) {
                progress_value_content.setText("已经更新" + progress + "%");
            }
            // Only exactly 100 switches to the install state. It rebinds the confirm button to
            // onInstall and also calls onInstall at once, so installation starts without a tap.
            if (progress == 100) {
                TextView sure = view.findViewById(com.galdarix.uhome.sybird.main.R.id.sure);
                view.findViewById(com.galdarix.uhome.sybird.main.R.id.sure).setOnClickListener(v -> operateOnClick.onInstall());
                view.findViewById(com.galdarix.uhome.sybird.main.R.id.download_process_holder).setVisibility(View.GONE);
                view.findViewById(com.galdarix.uhome.sybird.main.R.id.upgrade_close_content).setVisibility(View.INVISIBLE);
                view.findViewById(com.galdarix.uhome.sybird.main.R.id.download_button_holder).setVisibility(View.VISIBLE);
                sure.setText("安装");
                operateOnClick.onInstall();
            }
        }

        /**
         * With a null subject the bar stays at its initial 1 percent. Otherwise the subscription
         * is made on the upgrade io scheduler and values are observed on its ui scheduler, so
         * every view change happens there.
         */
        private void freshProgress(Context ctx, UIProvider.OperateOnClick onClick, PublishSubject<Integer> publishSubject, View view) {
            if (publishSubject == null) {
                return;
            }
            publishSubject
                    .subscribeOn(UpgradeManager.getInstance().getUpgradeScheduler().io())
                    .observeOn(UpgradeManager.getInstance().getUpgradeScheduler().ui())
                    .subscribe(progress ->
                            setProgressValue(view, progress, onClick), throwable -> {
                        // On error the buttons return and the confirm button shows a retry label.
                        // Its listener is left as set before, so for download dialogs a tap calls
                        // onUpgrade again.
                        TextView sure;
                        view.findViewById(com.galdarix.uhome.sybird.main.R.id.download_process_holder).setVisibility(View.GONE);
                        view.findViewById(com.galdarix.uhome.sybird.main.R.id.upgrade_close_content).setVisibility(View.INVISIBLE);
                        view.findViewById(com.galdarix.uhome.sybird.main.R.id.download_button_holder).setVisibility(View.VISIBLE);
                        sure = view.findViewById(com.galdarix.uhome.sybird.main.R.id.sure);
                        sure.setText("重试");
                    });
        }

        /**
         * Margins live in the parent's layout params, so a view without a parent, such as the
         * inflated root, is skipped. The cast requires the parent to supply MarginLayoutParams.
         */
        private void setLayoutMargin(View content, int marginLeft, int marginTop, int marginRight, int marginBottom) {
            if (content == null) {
                return;
            }
            if(content.getParent() == null){
                Log.logger().info("Can not set layout margin cauze parent is null!");
                return;
            }
            // Left and top are always overwritten, even with 0; right is changed only when
            // non-zero, and the bottom argument is never applied.
            marginLeft = (int) (marginLeft * 1.0 / UI_WIDTH * mScreenWidth);
            marginTop = (int) (marginTop * 1.0 / UI_HEIGHT * mScreenHeight);
            ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
            ll.topMargin = marginTop;
            ll.leftMargin = marginLeft;
            if (marginRight != 0) {
                ll.rightMargin = (int) (marginRight * 1.0 / UI_WIDTH * mScreenWidth);
            }
        }


        /**
         * Uses the application context rather than the dialog's. The message appears in a custom
         * centered view, and the LENGTH_LONG toast is cut to 3000 ms by controlToastTime.
         */
        private void show(String msg) {
            LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
            View view = inflater.inflate(com.galdarix.uhome.sybird.main.R.layout.view_toast_custom, null);
            TextView toastTxt = view.findViewById(com.galdarix.uhome.sybird.main.R.id.tvToast);
            toastTxt.setText(msg);
            Toast toast = Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_LONG);
            controlToastTime(toast, 3000);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(view);
            toast.show();
        }

        /**
         * Each call starts its own Timer, whose task cancels the toast after duration milliseconds
         * on the timer's thread.
         */
        private void controlToastTime(Toast toast, int duration) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, duration);
        }
    }

}
