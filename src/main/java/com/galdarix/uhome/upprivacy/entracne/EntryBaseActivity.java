/*
 * Acts as an abstract launch screen that holds the app behind launch privacy consent. onCreate
 * first finishes older entry screens, then continues at once if consent is already stored, or else
 * shows the launch privacy dialog. Declining that dialog opens a retention dialog when guest mode
 * is on, and otherwise exits the process. Agreeing goes through onPrivacyInit, which waits for
 * PrivacyManager's init callback. Continuing means running the injected preload interceptor, whose
 * end callback calls onPrivacyAgree, or calling onPrivacyAgree directly; the guest path ends in
 * onGuestEnter, and subclasses supply both hooks.
 */
package com.galdarix.uhome.upprivacy.entracne;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.upprivacy.R;
import com.galdarix.uhome.upprivacy.guest.GuestManager;
import com.galdarix.uhome.upprivacy.interceptor.EntryPreloadEndCallback;
import com.galdarix.uhome.upprivacy.interceptor.EntryPreloadStartInterceptor;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.upprivacy.privacy.model.PrivacyData;
import com.galdarix.uhome.upprivacy.privacy.ui.LaunchPrivacyDialog;
import com.galdarix.uhome.upprivacy.privacy.ui.PrivacyDialog;
import com.galdarix.uhome.upprivacy.privacy.ui.RetentionPrivacyDialog;

/**
 * EntryBaseActivity:
 * App启动入口页基类
 *  1. 展示隐私弹窗，
 *  2. 提供游客逻辑
 *  3. 提供预规划任务的注入接口
 */
public abstract class EntryBaseActivity extends Activity {

    /**
     * Kept in a field so onDestroy can dismiss the launch dialog if it is still showing.
     */
    private LaunchPrivacyDialog dialogPrivate;
    private RetentionPrivacyDialog dialogRetention;
    /**
     * Null unless injectEntryPreloadStartInterceptor was called; it is checked in onCreate and
     * again when init completes, to choose between preload and onPrivacyAgree.
     */
    private EntryPreloadStartInterceptor entryPreloadStartInterceptor;
    /**
     * Created on the first logout and reused after that.
     */
    private MProgressDialog logOutProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the consent check, so only this entry screen stays alive whichever branch
        // follows.
        closeAllEntryActivities();

        // 如果用户同意隐私方案，则加载预规划和预加载任务，否则展示隐私弹窗

        PrivacyManager privacyManager = PrivacyManager.getInstance();
        if (privacyManager.isUserAcceptLaunchPrivacy(this)) {
            // The interceptor must already be injected at this point, for example by a subclass
            // before it calls super.onCreate, or this path skips preload.
            if ( entryPreloadStartInterceptor != null) {
                EntryBaseActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy","onCreate preload");
                preload();
            } else {
                onPrivacyAgree();
            }
        } else {
            showPrivateDialog();
        }
    }

    /**
     * 关闭启动入口页
     */
    private void closeAllEntryActivities() {
        for(Activity activity : ActivityLifecycle.getInstance().getActivityStack()){
            if(activity instanceof EntryBaseActivity) {
                // Matching hashCode marks this instance; every other entry screen of any subclass
                // on the ActivityLifecycle stack is finished.
                if (activity.hashCode() != hashCode()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 展示隐私弹窗
     *
     */
    public void showPrivateDialog() {
        // The dialog content is read from PrivacyManager's config each time the dialog is shown.
        PrivacyData mPrivacyData = PrivacyManager.getInstance().readConfigDataFromUpConfig();
        dialogPrivate = new LaunchPrivacyDialog(this, mPrivacyData);
        dialogPrivate.show();
        dialogPrivate.setDialogClickListener(new PrivacyDialog.DialogClickListener() {
            @Override
            public void onAgreeClick() {
                onPrivacyInit();
            }

            @Override
            public void onDisAgreeClick() {
                EntryBaseActivity$1$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy","onDisAgreeClick");
                // A refusal offers the retention dialog only in guest mode; without it, the app
                // exits.
                if (GuestManager.Companion.getInstance().isGuestModeOn()) {
                    showRetentionDialog();
                } else {
                    exitApp();
                }
            }

            @Override
            public void onKeyBackClick() {
                EntryBaseActivity$1$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy","onKeyBackClick");
                exitApp();
            }
        });
    }

    /**
     * 展示留存弹窗
     */
    final void showRetentionDialog() {
        PrivacyData mPrivacyData = PrivacyManager.getInstance().readConfigDataFromUpConfig();
        dialogRetention = new RetentionPrivacyDialog(this, mPrivacyData);
        dialogRetention.show();
        dialogRetention.setDialogClickListener(new PrivacyDialog.DialogClickListener() {
            @Override
            public void onAgreeClick() {
                onPrivacyInit();
            }

            @Override
            public void onDisAgreeClick() {
                EntryBaseActivity$2$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy","RetentionDialog onDisAgreeClick");
                // A logged-in user who refuses again is logged out first. A loading dialog covers
                // the wait until the logOut callback fires, and onGuestEnter follows.
                if (UpUserDomainInjection.provideUserDomain().getLoginState() == UpUserLoginState.LOGGED_IN) {
                    EntryBaseActivity$2$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy","RetentionDialog onDisAgreeClick user is login logout");
                    showLogOutLoadingDialog();
                    UpUserDomainInjection.provideUserDomain().logOut(result -> {
                        EntryBaseActivity$2$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy","user click disagree log out " + result.toString());
                        dismissLogOutLoadingDialog();
                        onGuestEnter();
                    });
                } else {
                    onGuestEnter();
                }
            }

            @Override
            public void onKeyBackClick() {
                EntryBaseActivity$2$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy","RetentionDialog onKeyBackClick");
                exitApp();
            }
        });
    }

    /**
     * 用户同意隐私策略，初始化隐私SDK
     */
    final void onPrivacyInit() {
        // The callback is registered before userAcceptLaunchPrivacy is called, so it is in place
        // whenever PrivacyManager reports that init is complete.
        PrivacyManager.getInstance().setInitCallBack(() -> {
            EntryBaseActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy", "receive init complete");
            // The callback unregisters itself first, so a later init completion does not upload or
            // continue a second time for this screen.
            PrivacyManager.getInstance().removeInitCallBack();
            PrivacyManager.getInstance().uploadUserAgreePrivacy( this);
            if ( entryPreloadStartInterceptor != null) {
                EntryBaseActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy","onAgreeClick preload");
                preload();
            } else {
                onPrivacyAgree();
            }
        });
        PrivacyManager.getInstance().userAcceptLaunchPrivacy(this);
    }

    /**
     * 执行预加载
     */
    private void preload() {
        // onPrivacyAgree runs only when the interceptor calls invoke on the end callback; an
        // interceptor that never calls back leaves the screen waiting.
        entryPreloadStartInterceptor.invoke(this, new EntryPreloadEndCallback() {
            @Override
            public void invoke() {
                onPrivacyAgree();
            }
        });
    }

    /**
     * 用户同意隐私策略，并初始化后，需要执行的任务
     *  该方法需要被子类实现
     */
    protected abstract void onPrivacyAgree();

    /**
     * 进入游客模式的回调方法
     *  该方法需要被子类实现
     */
    protected abstract void onGuestEnter();

    /**
     * 退出应用
     */
    final void exitApp() {
        EntryBaseActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy","exit app");
        // Finishes the tracked activities, then ends the process with exit status 0.
        ActivityLifecycle.getInstance().destroyActivities();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 重置字体缩放
        getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // With a system font scale such as 1.3, the configuration is replaced by defaults, whose
        // fontScale is 1, so text keeps its default size. At a scale of exactly 1 nothing is
        // updated.
        if (resources.getConfiguration().fontScale != 1) {//非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     *  向Activity注入预加载开始的回调
     * @param entryPreloadStartInterceptor 预加载开始回调
     */
    public void injectEntryPreloadStartInterceptor(EntryPreloadStartInterceptor entryPreloadStartInterceptor) {
        // Any later consent completion reads this field too, so injecting after onCreate still
        // affects the agree path.
        this.entryPreloadStartInterceptor = entryPreloadStartInterceptor;
    }

    /**
     * 屏蔽物理返回键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed once consent is stored; before that the event takes the normal
            // path.
            if (PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(this)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    final void showLogOutLoadingDialog() {
        // The dialog is built on first use and reused by later logouts.
        if (null == logOutProgressDialog) {
            logOutProgressDialog = new MProgressDialog(this);
        }
        logOutProgressDialog.show(R.string.upprivacy_logout_hit);
    }

    final void dismissLogOutLoadingDialog() {
        // Does nothing if no logout ever created the dialog, so onDestroy can call it without
        // checks.
        if (logOutProgressDialog != null && logOutProgressDialog.isShowing()) {
            logOutProgressDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLogOutLoadingDialog();
        if (dialogPrivate != null && dialogPrivate.isShowing()) {
            dialogPrivate.dismiss();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // ActivityInjector is told about the intent before the superclass handles it;
        // onOptionsItemSelected follows the same order.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }

}
