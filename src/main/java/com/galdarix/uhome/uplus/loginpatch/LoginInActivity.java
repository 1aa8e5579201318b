/*
 * Shows a loading dialog until the user domain reports a token event, then forwards to a target
 * page if the user is logged in. onCreate ends at once when the user is already logged in, after
 * forwarding, or when no user domain is provided. Otherwise it registers a listener that reacts to
 * token load and refresh events. gotoTargetPage either opens the decoded targetUrl from the page
 * parameters or, without one, goes back with an isLogin result. onDestroy unregisters the listener
 * and dismisses the dialog.
 */
package com.galdarix.uhome.uplus.loginpatch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.upcommon.R;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.net.URLDecoder;

public class LoginInActivity extends Activity {
    private MProgressDialog progressDialog;
    /**
     * Set only after registration, so onDestroy unregisters only when onCreate got that far.
     */
    private UserListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AuthHelper.isLogin()) {
            gotoTargetPage();
            finish();
            return;
        }

        if (UpUserDomainInjection.provideUserDomain() == null) {
            finish();
            return;
        }

        listener = new UserListener();
        UpUserDomainInjection.provideUserDomain().registerListener(listener);

        progressDialog = new MProgressDialog(this);
        progressDialog.show(R.string.phone_loading_hit, true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Any dismissal of the dialog closes the activity, so the screen and dialog end together.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (listener != null) {
            UpUserDomainInjection.provideUserDomain().unregisterListener(listener);
        }

        dismissDialog();

        super.onDestroy();
    }

    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void gotoTargetPage() {
        Bundle params = VdnHelper.getPageParameter(getIntent());
        String targetPage = null;
        if (null != params) {
            targetPage = params.getString("targetUrl");
        }
        // targetPage may be null here when no parameters or no targetUrl came with the intent.
        Log.logger().info("LoginInActivity targetPage = {}", targetPage);

        //如果有目标页面，则跳转，否则将结果返回原始页面。
        if (!TextUtils.isEmpty(targetPage)) {
            try {
                // The target is decoded once with UTF-8, e.g. p%3Fa%3D1 becomes p?a=1, matching
                // the extra encoding done before it was added as a query value.
                targetPage = URLDecoder.decode(targetPage, "UTF-8");
                VirtualDomain.getInstance().goToPage(targetPage);
            } catch (Exception e) {
                Log.logger().warn("LoginInActivity parse error: " + e);
            }
        } else {
            // Without a target, the previous page gets a bundle whose isLogin tells whether login
            // succeeded.
            setResult();
        }

        finish();
    }

    private void setResult() {
        Bundle rst = new Bundle();
        rst.putBoolean("isLogin", AuthHelper.isLogin());
        VirtualDomain.getInstance().goBackWithResult(rst);
    }

    /**
     * Each of the three token events ends the activity; only a logged-in state forwards first, so
     * a failed refresh just closes the screen.
     */
    private void onReceivedTokenChange() {
        if (AuthHelper.isLogin()) {
            gotoTargetPage();
        }

        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Passes the event to the autotrack injector before normal handling.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }

    class UserListener implements UpUserDomainListener {
        private UserListener() {}

        @Override
        public void onReceived(String action, UpUserDomain domain) {
            Log.logger().info("LoginInActivity receive action :" + action);
            // The same action also goes through the info proxy under the tag LoginInActivity.
            LoginInActivity$UserListener$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info("LoginInActivity",
                    "receive action :" + action);

            // Other actions are ignored, and the dialog stays up.
            switch (action) {
                case "onLoadCachedToken":
                case "onRefreshTokenSuccess":
                case "onRefreshTokenFailure":
                    onReceivedTokenChange();
                    break;
            }
        }
    }
}
