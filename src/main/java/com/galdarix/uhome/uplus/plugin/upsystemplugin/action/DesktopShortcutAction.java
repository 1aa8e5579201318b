/*
 * Creates a home-screen shortcut from the page's arguments. obtainShortcutBean copies the JSON
 * fields, including optional display and trace settings, into a ShortcutBean, and
 * checkShortcutBean insists that the four core fields are present. The provider then creates the
 * shortcut and returns a code. Only the code "000000" counts as success, and any other code is
 * reported as a failure. A bean that fails the check gets the illegal-parameter result.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.model.ShortcutBean;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 创建桌面快捷方式
 */

public class DesktopShortcutAction extends UpSystemPluginAction {
    public static final String ACTION = "createDesktopShortcutForAction";
    private static final String TAG = DesktopShortcutAction.class.getSimpleName();

    public DesktopShortcutAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String callbackId, JSONObject args, Activity activity) {
        super.execute(callbackId, args, activity);
        UpSystemLog.logger().debug(TAG + " execute arguments:" + args.toString());
        ShortcutBean shortcutBean = obtainShortcutBean(args);
        // Validation runs first, so the provider is not called with bad input.
        if (checkShortcutBean(shortcutBean)) {
            String errorCode = UpSystemPluginManager.getInstance().getiProvider().createShortCut(activity, shortcutBean);
            UpSystemLog.logger().debug("execute: create shortcut result = " + errorCode);
            if ("000000".equals(errorCode)) {
                invokeSuccessResult(null);
            } else {
                invokeFailureResult(null);
            }
        } else {
            invokeIllegalEmptyResultH5(args.toString(), null);
        }
    }

    private boolean checkShortcutBean(ShortcutBean shortcutBean) {
        // Each of the id, name, image string and detail URL must be non-empty and must not be the
        // literal text "null". One bad field rejects the whole request.
        return !TextUtils.isEmpty(shortcutBean.getId()) && !"null".equals(shortcutBean.getId()) &&
                !TextUtils.isEmpty(shortcutBean.getName()) && !"null".equals(shortcutBean.getName()) &&
                !TextUtils.isEmpty(shortcutBean.getImageStr()) && !"null".equals(shortcutBean.getImageStr()) &&
                !TextUtils.isEmpty(shortcutBean.getDetailUrl()) && !"null".equals(shortcutBean.getDetailUrl());
    }

    private ShortcutBean obtainShortcutBean(JSONObject args) {
        // optString yields "" for a missing key, which the check then rejects for the four
        // required fields. The other strings simply stay empty.
        String id = args.optString("id");
        String name = args.optString("name");
        String image = args.optString("image");
        String detailUrl = args.optString("detailUrl");
        // optBoolean yields false when the key is missing or not a boolean, so needCheckUser and
        // the corner flag default to off.
        Boolean needCheckUser = args.optBoolean("needCheckUser");
        // The corner flag is read from the key "showConer", spelled that way. A page that sends a
        // differently spelled key gets false.
        Boolean showCorner = args.optBoolean("showConer");
        String describe = args.optString("describe");
        String traceCancelCode = args.optString("traceCancelCode");
        String traceAddCode = args.optString("traceAddCode");
        String traceHelpCode = args.optString("traceHelpCode");
        String traceClickCode = args.optString("traceClickCode");
        ShortcutBean.Builder builder = new ShortcutBean.Builder(id, name, image, detailUrl);
        builder.setDescribe(describe);
        builder.isShowCorner(showCorner);
        builder.setNeedCheckUser(needCheckUser);
        builder.setTraceAddCode(traceAddCode);
        builder.setTraceCancelCode(traceCancelCode);
        builder.setTraceClickCode(traceClickCode);
        builder.setTraceHelpCode(traceHelpCode);

        // Trace attributes are optional. Without this object, setTraceParam is not called at all.
        JSONObject traceJSONObj = args.optJSONObject("traceAttributes");
        if (traceJSONObj != null) {
            HashMap<String, String> map = new HashMap<>();
            String k = null;
            String v = null;
            for (Iterator<String> iter = traceJSONObj.keys(); iter.hasNext(); ) {
                k = String.valueOf(iter.next());
                // A value that is not a string, such as a number or nested object, is stored
                // as its text form.
                v = traceJSONObj.optString(k);
                map.put(k, v);
            }
            builder.setTraceParam(map);
        }
        return builder.build();
    }


    @Override
    public String getAction() {
        return ACTION;
    }
}
