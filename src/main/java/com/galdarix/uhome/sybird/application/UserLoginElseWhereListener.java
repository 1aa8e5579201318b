/*
 * Reacts to the user-domain event "onLogInElsewhere" by sending the app to its main page. About
 * 300 ms later it opens ForceLogoutActivity from a background thread. That screen shows when and,
 * if known, from which phone the account was last signed in.
 */
package com.galdarix.uhome.sybird.application;

import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.common.utils.StringUtils;
import com.galdarix.uhome.sybird.login.sso.domain.ForceLogoutActivity;
import com.galdarix.uhome.sybird.main.R;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.foundation.user.LastLoginInfo;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.vdn.VirtualDomain;

public class UserLoginElseWhereListener implements UpUserDomainListener {

    private Context context;

    public UserLoginElseWhereListener(Context context) {
        this.context = context;
    }

    @Override
    public void onReceived(String name, UpUserDomain userDomain) {

        Log.logger().info("receive {}", name);
        // Every other event name is only logged.
        switch (name) {
            case "onLogInElsewhere":
                // 账号在其他设备登录，强制退出
                showForceLogoutDialog();
                break;
            default:
                break;
        }

    }

    private void showForceLogoutDialog() {
        VirtualDomain.getInstance().goToPage("http://uplus.galdarix.com/sybird/main.html");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Delays the dialog 300 ms after the navigation request; an interrupt during
                    // the wait skips the dialog entirely.
                    Thread.sleep(300);
                    LastLoginInfo lastLoginInfo = UpUserDomainInjection.provideUserDomain().getLastLoginInfo();
                    // A blank mobile selects the generic "another device" wording; otherwise the
                    // number is included.
                    String content = !StringUtils.isNotBlank(lastLoginInfo.getMobile()) ?
                            String.format("您的账号在%s通过其他设备登录，若不是本人操作，建议修改密码。", lastLoginInfo.getLoginTime()) :
                            String.format("您的账号在%s通过%s手机登录，若不是本人操作，建议修改密码。", lastLoginInfo.getLoginTime(), lastLoginInfo.getMobile());
                    Intent intent = new Intent(context, ForceLogoutActivity.class);
                    // Needed because the context may not be an Activity, and starting an activity
                    // from such a context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("force_content", content);
                    intent.putExtra("force_title", context.getResources().getString(R.string.main_force_logout_dialog_title));
                    context.startActivity(intent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
