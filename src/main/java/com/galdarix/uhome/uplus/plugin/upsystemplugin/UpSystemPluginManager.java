/*
 * Lazily created singleton that wires up the system plugin. init runs once: it sets up logging,
 * installs a default IProvider built on Android platform calls, and registers named action
 * factories with PluginActionManager. KeyBoardListenerHelper reaches platform features only
 * through getiProvider, which throws until init has run or setiProvider has supplied a provider.
 * Shortcut creation is handed to an optional IShortCutProvider that the host sets with
 * setShortCutProvider.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewTreeObserver;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.action.AddKeyboardListenerAction;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.action.CancelKeyboardListenerAction;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.action.CheckAppInstallAction;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.action.CheckFoldDeviceAction;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.action.CheckIsLargeScreenAction;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.action.DesktopShortcutAction;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.action.GetClipboardAction;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.action.PreventLockScreenAction;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.action.ScreenSecureAction;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.action.SetClipboardAction;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.action.StatusBarHeightAction;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.action.StatusBarStyleAction;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.action.UpImpactFeedbackAction;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.model.ShortcutBean;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.utils.StatusBarCompat;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpSystemPluginManager implements ManagerInitInterface {

    private static final String STATUS_BAR_RESOURCE = "status_bar_height";

    /**
     * Ensures the body of init runs for only one call, even when calls come from several threads.
     */
    private final AtomicBoolean isInit = new AtomicBoolean(false);

    private IProvider iProvider;

    private IShortCutProvider shortCutProvider;

    private KeyBoardListenerHelper keyBoardListenerHelper;

    private UpSystemPluginManager() {
    }


    /**
     * Holder idiom: the instance is created when getInstance first touches Singleton, and class
     * initialization runs once, so exactly one manager exists.
     */
    private static final class Singleton {
        private static final UpSystemPluginManager instance = new UpSystemPluginManager();
    }

    public static UpSystemPluginManager getInstance() {
        return Singleton.instance;
    }

    public KeyBoardListenerHelper getKeyBoardListenerHelper() {
        // Created on first use and reused after that, so callers share one listener registry.
        if (keyBoardListenerHelper == null) {
            keyBoardListenerHelper = new KeyBoardListenerHelper();
        }
        return keyBoardListenerHelper;
    }

    @Override
    public void init() {
        if (isInit.compareAndSet(false, true)) {

            // Logging is set up first because the provider methods below may log warnings or
            // errors.
            UpSystemLog.initialize();

            // 初始化provider actions
            setiProvider(new IProvider() {

                @Override
                public String createShortCut(Context activity, ShortcutBean bean) {
                    // With no host shortcut provider, the call logs a warning and returns the
                    // literal code 000001 instead of throwing.
                    if (getShortCutProvider() == null){
                        UpSystemLog.logger().warn("please call setShortCutProvider UpSystemPluginManager first!");
                        return "000001";
                    }else {
                        return getShortCutProvider().createShortCut(activity, bean);
                    }
                }

                @Override
                public String getClipboardValue(Activity activity) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    String copyString = "";
                    // A null clip text leaves copyString empty, so this method never returns null.
                    if (clipboard.getText() != null){
                        copyString = clipboard.getText().toString();
                    }
                    return copyString;
                }

                @Override
                public void setClipboardValue(Activity activity, String value) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(value);
                }

                @Override
                public int getStatusHeight(Activity activity) {
                    int statusBarHeight = 0;
                    try {
                        /*
                            获取status_bar_height资源的ID
                         */
                        int resourceId = activity.getResources().getIdentifier(STATUS_BAR_RESOURCE, "dimen", "android");
                        // getIdentifier returns 0 when no such resource exists, which leaves the
                        // height at 0.
                        if (resourceId > 0) {
                            // 根据资源ID获取响应的尺寸值
                            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
                        }
                    } catch (Throwable t){
                        // Any failure is logged at info level and also yields a height of 0.
                        UpSystemLog.logger().info("getStatusBarHeight error:{}", t.getMessage());
                    }
                    return statusBarHeight;
                }

                @Override
                public void addFlags(Activity activity, int flag) {
                    // flag is a bit mask of window layout flags; clearFlags below removes only the
                    // bits that are passed.
                    activity.getWindow().addFlags(flag);
                }

                @Override
                public void clearFlags(Activity activity, int flag) {
                    activity.getWindow().clearFlags(flag);
                }

                @Override
                public View getDecorView(Activity activity){
                    return activity.getWindow().getDecorView();
                }

                @Override
                public void addOnGlobalLayoutListener(final View decorView, ViewTreeObserver.OnGlobalLayoutListener listener){
                    // The listener goes on the decor view's current ViewTreeObserver, and removal
                    // uses the same view's observer.
                    decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                }

                @Override
                public void removeOnGlobalLayoutListener(View decorView, ViewTreeObserver.OnGlobalLayoutListener listener) {
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                }

                @Override
                public Rect getRect(View decorView) {
                    Rect r = new Rect();
                    // The frame is filled in pixels; KeyBoardListenerHelper compares its height
                    // and top across layout passes.
                    decorView.getWindowVisibleDisplayFrame(r);
                    return r;
                }

                @Override
                public float getDensity(Context context) {
                    // density is the scale factor from dp to px; for example, it is 3.0 on a 480
                    // dpi screen.
                    return context.getResources().getDisplayMetrics().density;
                }

                @Override
                public boolean checkAppInstall(Context activity, String packageName) {
                    PackageManager packageManager = activity.getPackageManager();
                    boolean installed = false;
                    try {
                        // Flags 0 requests only basic package info. A package that is not
                        // installed throws NameNotFoundException, which the catch below turns into
                        // false.
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                        if (packageInfo != null) {
                            installed = true;
                        }
                    } catch (Exception e) {
                        installed = false;
                    }
                    return installed;
                }

                @Override
                public boolean isLargeScreen(Activity activity) {
                    // Returns false for a null activity and on devices below API 23.
                    return CheckFoldUtils.isLargeScreen(activity);
                }

                @Override
                public boolean isFoldDevice() {
                    // Returns false whenever the reflective feature lookup fails.
                    return CheckFoldUtils.isOPPOFold();
                }

                @Override
                public void setStatusBarStyle(Activity activity, int style) {
                    // The style value is passed through unchanged; its meaning is defined by the
                    // caller.
                    StatusBarCompat.setStatusBarStyle(activity, style);
                }

                @Override
                public void vibrate(Context context) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrates once for a fixed 500 ms.
                    vibrator.vibrate(500);
                }
            });

            //创建桌面快捷方式
            PluginActionManager.getInstance()
                    .appendAction("createDesktopShortcutForAction",DesktopShortcutAction::new);
            //获取剪切板内容
            PluginActionManager.getInstance()
                    .appendAction("getClipboardForAction", GetClipboardAction::new);
            //键盘显示监听
            PluginActionManager.getInstance()
                    .appendAction("addKeyboardSubscriptionForAction", AddKeyboardListenerAction::new);
            //键盘显示监听取消
            PluginActionManager.getInstance()
                    .appendAction("cancelKeyboardSubscriptionForAction", CancelKeyboardListenerAction::new);
            //防止锁屏
            PluginActionManager.getInstance()
                    .appendAction("preventLockScreenForAction", PreventLockScreenAction::new);
            //设置屏幕安全
            PluginActionManager.getInstance()
                    .appendAction("setScreenSecureForAction", ScreenSecureAction::new);
            //设置剪切板内容
            PluginActionManager.getInstance()
                    .appendAction("setClipboardForAction", SetClipboardAction::new);
            //获取statusBar的高度
            PluginActionManager.getInstance()
                    .appendAction("getStatusBarHeightForAction", StatusBarHeightAction::new);

            // 检查app是否安装
            PluginActionManager.getInstance()
                    .appendAction("checkAppInstallForSystem", CheckAppInstallAction::new);

            // 检查屏幕是否为大屏幕
            PluginActionManager.getInstance()
                    .appendAction("checkIsLargeScreenAction", CheckIsLargeScreenAction::new);

            // 检查是否为折叠屏设备
            PluginActionManager.getInstance()
                    .appendAction("checkFoldDeviceAction", CheckFoldDeviceAction::new);

            // 设置状态栏样式
            PluginActionManager.getInstance()
                    .appendAction("setStatusBarStyleForSystem", StatusBarStyleAction::new);

            // 平台震动反馈接口
            PluginActionManager.getInstance()
                    .appendAction("ImpactFeedBackForSystem", UpImpactFeedbackAction::new);
        }
    }

    public IProvider getiProvider() {
        if (iProvider == null) {
            // Throws instead of returning null, so a call made before init fails with a clear
            // message.
            throw new IllegalStateException("Need call init method");
        }
        return iProvider;
    }

    /**
     * The first init call overwrites any provider set before it, and a provider set after init
     * stays in place, because later init calls do nothing.
     */
    public void setiProvider(IProvider provider) {
        iProvider = provider;
    }


    public IShortCutProvider getShortCutProvider() {
        // May be null; createShortCut checks for this before delegating.
        return shortCutProvider;
    }

    public void setShortCutProvider(IShortCutProvider shortCutProvider) {
        this.shortCutProvider = shortCutProvider;
    }
}
