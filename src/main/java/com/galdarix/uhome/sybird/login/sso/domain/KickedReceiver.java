/*
 * Listens for the app's NEW_MESSAGE broadcast and parses its MESSAGE extra as a push message. When
 * the message's API type is UPLUS_USER_LOGIN, it reads clientId, title and content from the JSON
 * params. If this device is logged in or logging in and its own client ID differs from the
 * message's, ignoring case, the user is logged out. With the app in the background the logout goes
 * through KickedService. In the foreground it runs directly, then the main shell page opens and
 * ForceLogoutActivity shows the title and content. Parsing errors are only logged.
 */
package com.galdarix.uhome.sybird.login.sso.domain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.uppush.model.UpPushMessage;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SSO 接收推送消息
 *
 */
public class KickedReceiver extends BroadcastReceiver {
    public final static String UPLUS_USER_CHANGE_PWD = "UPLUS_USER_CHANGE_PWD";
    public final static String UPLUS_USER_LOGIN = "UPLUS_USER_LOGIN";
    public final static String DATA_EXTDATA_CLIENT_ID = "clientId";

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        // Broadcasts with any other action are dropped before the extra is read.
        if (!TextUtils.equals(intent.getAction(),
                "com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE")) {
            return;
        }
        try {

            String dataMsg = intent.getStringExtra("MESSAGE");
            UpPushMessage upPushMessage = UpPushMessage.build(dataMsg);
            // isKickedMessage null-checks the chain down to the API object, so getParams() here
            // cannot reach a null body, extData or api; a null params string skips handling.
            if (isKickedMessage(upPushMessage)
                    && upPushMessage.getBody().getExtData().getApi().getParams() != null) {
                dealSingleLoginMessage(context, upPushMessage);
            }

        } catch (Exception e) {
            Log.logger().warn("error: " + e);
        }
    }

    /**
     * 处理单端登录--不同端在线时，强制用户下线
     *
     */
    private void dealSingleLoginMessage(final Context context, final UpPushMessage message) {
        String params = message.getBody().getExtData().getApi().getParams();
        final String msgId = message.getMsgId();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(params);
            // A missing key yields an empty string, which differs from any non-empty native client
            // ID and so leads to logout of a logged-in user.
            String clientId = jsonObject.optString(DATA_EXTDATA_CLIENT_ID);
            final String content = jsonObject.optString("content");
            final String title = jsonObject.optString("title");
            String nativeClientId = ClientId.getInstance().get();
            boolean isLogin = isLoginState();
            Log.logger().warn("checkUserLogin, "
                    + "native clientId is " + nativeClientId
                    + ", receiving clientId=" + clientId + ", isLogin=" + isLogin);
            // Example: native ID ABC and message ID abc match and nothing happens; message ID XYZ
            // from another device logs this one out.
            if (isLogin && !nativeClientId.equalsIgnoreCase(clientId)) {
                userLogout(context, content, title, msgId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.logger().warn("error: " + e);
        }
    }

    /**
     * LOGGING_IN counts too, so a login still in progress is also ended; there is no
     * initialization check as in AuthHelper.isLogin.
     */
    private boolean isLoginState() {
        UpUserLoginState loginState = UpUserDomainInjection.provideUserDomain().getLoginState();
        return loginState.equals(UpUserLoginState.LOGGING_IN) || loginState.equals(UpUserLoginState.LOGGED_IN);
    }

    private boolean isKickedMessage(UpPushMessage message) {
        return message != null
                && message.getBody() != null
                && message.getBody().getExtData() != null
                && message.getBody().getExtData().getApi() != null
                && TextUtils.equals(
                message.getBody().getExtData().getApi().getApiType(), UPLUS_USER_LOGIN);
    }

    private void userLogout(final Context context, final String content,
                            final String title, final String msgId) {
        Log.logger().debug("userLogout.isTopApp: " + ActivityLifecycle.getInstance().isTopApp());
        // In the background the logout goes to KickedService, which closes activities instead of
        // showing the force-logout dialog.
        if (!ActivityLifecycle.getInstance().isTopApp()) {
            Intent workIntent = new Intent(context, KickedService.class);

            KickedService.enqueueWork(context, workIntent);
        } else {
            UpUserDomainInjection.provideUserDomain().logOut(new UpBaseCallback.StringCallback() {
                @Override
                public void onResult(UpBaseResult<String> result) {
                    Log.logger().debug("userLogout.result: " + result.isSuccessful());
                    if (result.isSuccessful()) {
                        // Only after a successful logout: the main page opens first, then
                        // ForceLogoutActivity starts 300 ms later from a separate thread. NEW_TASK
                        // is needed because the receiver's context is not an activity.
                        VirtualDomain.getInstance().goToPage("http://app.example/shell/main.html");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(300);
                                    Intent intent = new Intent(context, ForceLogoutActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("force_content", content);
                                    intent.putExtra("force_title", title);
                                    intent.putExtra("msgId", msgId);
                                    intent.putExtra("isFromPush", true);
                                    context.startActivity(intent);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            });
        }
    }

}
