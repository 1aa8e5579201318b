/*
 * Shows an alert saying the user was forced out, using the force_title and force_content extras,
 * and on confirm opens the user-center page and closes. The dialog is built once in onCreate but
 * shown only in onResume while the screen is on. Each such resume shows it again and sets its
 * title, message and button. Cancelling the dialog just finishes the activity.
 */
package com.galdarix.uhome.sybird.login.sso.domain;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.vdn.VirtualDomain;

public class ForceLogoutActivity extends Activity implements DialogInterface.OnCancelListener{

    private static final String TAG = "ForeLogoutActivity";
    private MAlertDialog dialog;
    private String dialogContent = "";
    private String dialogTitle = "";
    private Context mContext;
    private LoginPageHandler handler;
    /**
     * Message code that LoginPageHandler turns into the delayed user-center navigation.
     */
    public static final int GO_LOGIN_PAGE = 0X02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        handler = new LoginPageHandler();
        dialogContent = getIntent().getStringExtra("force_content");
        dialogTitle = getIntent().getStringExtra("force_title");
        dialog = new MAlertDialog(mContext, 1);
        dialog.setOnCancelListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // With the screen off nothing is shown; the alert appears on a later resume once the
        // screen is on.
        if (powerManager.isScreenOn()) {
            dialog.show();
            dialog.setNeedCancelAble(false);
            dialog.getTitle().setText(dialogTitle);
            dialog.getMsg().setText(dialogContent);
            dialog.getRightButton().setText("确定");
            dialog.getRightButton().setTextColor(Color.parseColor("#FFFF8900"));

            dialog.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VdsAgent.lambdaOnClick(v);
                    loginOutFinish();
                }
            });
        }
    }

    // On API 29 the login page is opened after a short delay
    private void loginOutFinish(){
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
            Log.logger().info(TAG, "goToLoginPageLater");
            // The handler was created on the main thread in onCreate, so this message runs there
            // 300 ms later, after this activity has already finished.
            handler.sendEmptyMessageDelayed(GO_LOGIN_PAGE,300);
        } else {
            VirtualDomain.getInstance().goToPage("mpaas://usercenter");
        }
        dialog.dismiss();
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.logger().info(TAG, "onDestroy");
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void finish() {
        Log.logger().info(TAG, "finish");
        super.finish();
    }

    /**
     * Being a static nested class it holds no reference to the activity, so a pending message can
     * still run once the activity is gone.
     */
    private static class LoginPageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GO_LOGIN_PAGE:
                    Log.logger().info(TAG, "go to LoginPage");
                    VirtualDomain.getInstance().goToPage("mpaas://usercenter");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancelling the alert closes the activity without opening the login page.
        finish();
    }
}
