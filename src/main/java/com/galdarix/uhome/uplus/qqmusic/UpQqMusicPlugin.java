/*
 * Starts QQ Music authorization. It first registers a listener with CallBackManager, then opens
 * QMusicAuthActivity. When the listener receives a result, it turns the JSON into a success or
 * failure UpBaseResult and hands that to the caller's callback.
 */
package com.galdarix.uhome.uplus.qqmusic;

import android.app.Activity;
import android.content.Intent;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.qqmusic.presentation.AuthResaultCallBack;
import com.galdarix.uhome.uplus.qqmusic.presentation.CallBackManager;
import com.galdarix.uhome.uplus.qqmusic.presentation.QMusicAuthActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UpQqMusicPlugin extends UpPluginBase implements UpQqMusicPluginDelegate {
    @Override
    public void qqMusicAuth(Activity activity, final UpBaseCallback<JSONObject> callback) {
        // Only the first initialize creates the shared list; later calls just log and keep the
        // existing one.
        CallBackManager.initialize();
        // addCallBack clears the list before adding. If a second authorization starts before the
        // first reports, the earlier caller's callback is replaced and never called.
        CallBackManager.getInstance().addCallBack(new AuthResaultCallBack() {
            @Override
            public void onResult(boolean success, JSONObject result) {
                UpPluginLog.logger().info("requestQMusicAuth success={},result={}",success,result);
                UpBaseResult callBackResult;
                if(success) {
                    callBackResult = createSuccessResult(result);
                }else {
                    // These defaults cover failure JSON without the keys. If retCode is missing,
                    // the exception skips both reads and both defaults stay. If only retInfo is
                    // missing, the real retCode is kept with the default retInfo.
                    String retCode = "999999";
                    String retInfo = "未知错误";
                    try {
                        retCode = result.getString("retCode");
                        retInfo = result.getString("retInfo");
                    } catch (JSONException e) {
                        UpPluginLog.logger().info("requestQMusicAuth exception={}",e);
                    }
                    callBackResult = createFailureResult(retCode, retInfo);
                }
                UpPluginLog.logger().info("requestQMusicAuth callbackresult={}",callBackResult);
                callback.onResult(callBackResult);
            }
        });
        // The listener is registered before the activity starts, so it is already in place for any
        // result reported afterwards.
        Intent intent = new Intent(activity, QMusicAuthActivity.class);
        activity.startActivity(intent);
    }
}
