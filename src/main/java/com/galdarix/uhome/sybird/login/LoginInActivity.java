/*
 * Waits with a progress dialog until the user domain reports a token event, then closes. If the
 * user is logged in by then, it forwards to the targetUrl page parameter or sends back a result.
 * If the user is already logged in at creation, it forwards at once and registers nothing. The
 * listener registered in onCreate is unregistered in onDestroy. Any dismissal of the dialog
 * finishes the activity.
 */
package com.galdarix.uhome.sybird.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.sybird.main.R;
import com.galdarix.uhome.sybird.util.MainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.net.URLDecoder;

public class LoginInActivity extends Activity {

    private UserListener listener;
    private MProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here leaves listener and progressDialog null, which the null checks in
        // onDestroy and dismissDialog rely on.
        if (AuthHelper.isLogin()) {
            gotoTargetPage();
            finish();
            return;
        }

        listener = new UserListener();
        UpUserDomainInjection.provideUserDomain().registerListener(listener);

        progressDialog = new MProgressDialog(this);
        progressDialog.show(R.string.phone_loading_hit, true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Whatever dismisses the dialog, the activity closes with it, so the dialog and the
        // activity never outlive each other.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LoginInActivity.this.finish();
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

    /**
     * targetUrl is expected URL-encoded and is decoded with UTF-8, so %3A%2F%2F becomes ://. With
     * no target, the login state goes back to the previous page as the boolean isLogin.
     */
    private void gotoTargetPage() {
        Bundle args = VdnHelper.getPageParameter(getIntent());
        String targetPage = null;
        if (args != null) {
            targetPage = args.getString("targetUrl");
        }
        MainLog.logger().info("LoginInActivity targetPage = {}", targetPage);
        if (!TextUtils.isEmpty(targetPage)) {
            try {
                String url = URLDecoder.decode(targetPage, "UTF-8");
                // A decoding or navigation failure is only logged; the activity still finishes
                // below.
                VirtualDomain.getInstance().goToPage(url);
            } catch (Exception e) {
                MainLog.logger().warn("LoginInActivity parse error: " + e);
            }
        } else {
            setResult();
        }
        finish();
    }

    private void setResult() {
        Bundle conData = new Bundle();
        boolean isLogin = AuthHelper.isLogin();
        conData.putBoolean("isLogin", isLogin);
        VirtualDomain.getInstance().goBackWithResult(conData);
    }

    /**
     * Finishes whether or not login succeeded; if it did not, no page is opened and no result is
     * sent back.
     */
    private void onReceivedTokenChange() {
        if (AuthHelper.isLogin()) {
            gotoTargetPage();
        }
        finish();
    }

    private class UserListener implements UpUserDomainListener {
        @Override
        public void onReceived(final String action, final UpUserDomain userdomain) {
            MainLog.logger().info("LoginInActivity receive action :" + action);
            Log.i("LoginInActivity", "receive action :" + action);
            // All three token events are handled the same way by re-reading the login state rather
            // than trusting the event name; other actions are ignored.
            switch (action) {
                case "onLoadCachedToken":
                    onReceivedTokenChange();
                    break;
                case "onRefreshTokenSuccess":
                    onReceivedTokenChange();
                    break;
                case "onRefreshTokenFailure":
                    onReceivedTokenChange();
                    break;
                default:
                    break;
            }
        }
    }
}
