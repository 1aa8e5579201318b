/*
 * Exposes the Android clipboard to H5 pages through four bridge actions: write text, read text,
 * and add or remove a change listener. handleEvent sends each registered action to a private
 * method, which talks to the system ClipboardManager and answers through the H5BridgeContext. A
 * listener is an inner-class instance tied to one bridge context. On every clipboard change it
 * classifies the new text in checkValue and pushes the result back through that context. The
 * registered listeners and the activity they came from are kept in fields, so onRelease can
 * unregister them when the plugin is torn down.
 */
package com.galdarix.uhome.nebula.phone.clipboard;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;

import java.util.ArrayList;
import java.util.List;

public class UpClipBoardModule extends H5SimplePlugin {
    /**
     * These are the action names the page sends. onPrepare registers each one with the filter, and
     * handleEvent compares against them ignoring case.
     */
    public static final String ACTION_SET = "setClipboard";
    public static final String ACTION_GET = "getClipboard";
    public static final String ACTION_SET_LISTENER = "setClipboardListener";
    public static final String ACTION_REMOVE_LISTENER = "removeClipboardListener";
    /**
     * One object is reused for every change notification from every listener, so each send
     * overwrites its value and type keys instead of building a new object.
     */
    private JSONObject ret = new JSONObject();
    /**
     * Holds the activity from the most recent setListener call; onRelease uses it to reach the
     * clipboard service.
     */
    private Context eventContext;
    /**
     * Holds every listener added by setListener, so onRelease can unregister them. It is created
     * in onInitialize, so initialization must run before any listener event.
     */
    private List<OnPrimaryClipChangedListener> listenerList;
    /**
     * Holds only the listener added most recently; removeListener acts on this one.
     */
    private OnPrimaryClipChangedListener listener;

    @Override
    public void onInitialize(H5CoreNode node) {
        super.onInitialize(node);
        NebulaLog.logger().info("UpClipBoardModule onInitialize");
        listenerList = new ArrayList<>();
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // These registrations are what deliver the four actions to handleEvent.
        filter.addAction(UpClipBoardModule.ACTION_SET);
        filter.addAction(UpClipBoardModule.ACTION_GET);
        filter.addAction(UpClipBoardModule.ACTION_SET_LISTENER);
        filter.addAction(UpClipBoardModule.ACTION_REMOVE_LISTENER);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}",
                getClass().getSimpleName(), event.getAction(), event.getParam());
        String action = event.getAction();
        // Matching ignores case, so setclipboard also reaches setClipBoard. An unknown action
        // returns false, so this plugin does not claim the event.
        if (action.equalsIgnoreCase(ACTION_SET)) {
            setClipBoard(event, context);
            return true;
        } else if (action.equalsIgnoreCase(ACTION_GET)) {
            getClipBoard(event, context);
            return true;
        } else if (action.equalsIgnoreCase(ACTION_SET_LISTENER)) {
            setListener(event, context);
            return true;
        } else if (action.equalsIgnoreCase(ACTION_REMOVE_LISTENER)) {
            removeListener(event, context);
            return true;
        }

        return false;
    }

    /**
     * 设置剪切板
     *
     * @param event
     * @param context
     */
    private void setClipBoard(H5Event event, H5BridgeContext context) {
        try {
            JSONObject object = event.getParam();
            // The text to copy comes from the value key of the event parameters.
            String contant = NebulaHelper.optString(object, "value");
            ClipboardManager clipboard = (ClipboardManager) event.getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
            // Any exception here or in the lookups above lands in the catch and is sent back as a
            // failed result carrying the exception message.
            clipboard.setText(contant);
            context.sendBridgeResult(CommonResultHelper.obtainSuccessResult(null));
        } catch (Exception e) {
            e.printStackTrace();
            NebulaLog.logger().error("setClipBoard exception", e);
            context.sendBridgeResult(CommonResultHelper.obtainFailedResult(e.getMessage()));
        }
    }

    /**
     * 获取剪切板数据
     *
     * @param event
     * @param context
     */
    private void getClipBoard(H5Event event, H5BridgeContext context) {
        String content = null;
        CharSequence cs = null;
        // From Honeycomb on, the content-package ClipboardManager is used; older systems only
        // offer the text-package clipboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) event.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            cs = clipboard.getText();
            // When the clipboard holds no text, getText returns null and content stays null.
            if (cs != null) {
                content = String.valueOf(cs);
            }
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) event.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            content = String.valueOf(clipboard.getText());
        }
        JSONObject object = new JSONObject();
        // The reply is always a success result. When no text was read, the value key is still set,
        // to an empty string, so the page always receives the key.
        if (!TextUtils.isEmpty(content)) {
            object.put("value", content);
        } else {
            try {
                object.put("value", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        context.sendBridgeResult(CommonResultHelper.obtainSuccessResult(object));
    }

    private void setListener(H5Event event, H5BridgeContext context) {
        // Below Honeycomb nothing is registered. In neither case does this method send a bridge
        // reply; the page only hears back when the clipboard changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            eventContext = event.getActivity();
            ClipboardManager cmb = (ClipboardManager) event.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Each listener keeps the bridge context of this call, so its change reports go to the
            // page that asked for them.
            listener = new OnPrimaryClipChangedListener(event.getActivity(), context);
            cmb.addPrimaryClipChangedListener(listener);
            // The listener is recorded both in the list and in the field. Calling setListener
            // twice leaves two registered listeners, but the field points only at the second.
            listenerList.add(listener);
        }
    }

    private void removeListener(H5Event event, H5BridgeContext context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb = (ClipboardManager) event.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Unregisters only the listener held in the field, the one from the latest
            // setListener. Earlier listeners remain in the list until onRelease.
            cmb.removePrimaryClipChangedListener(listener);
            if (listenerList != null && !listenerList.isEmpty()) {
                listenerList.remove(listener);
            }
        }
    }

    /**
     * When the system reports a change, reads the clipboard text and passes it to checkValue along
     * with the bridge context captured at registration.
     */
    private class OnPrimaryClipChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {

        private Context context;
        private H5BridgeContext h5BridgeContext;

        private OnPrimaryClipChangedListener(Activity context, H5BridgeContext h5BridgeContext) {
            this.context = context;
            this.h5BridgeContext = h5BridgeContext;
        }

        @Override
        public void onPrimaryClipChanged() {
            if (context != null) {
                CharSequence charSequence = null;
                // From KitKat on, the content-package ClipboardManager is read; earlier releases
                // use the text-package one. A null service leaves charSequence null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (null != clipboard) {
                        charSequence = clipboard.getText();
                    }
                } else {
                    android.text.ClipboardManager clb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (null != clb) {
                        charSequence = clb.getText();
                    }
                }
                String content = "";
                // Null or empty text is passed on as an empty string, which checkValue sends as
                // type string.
                if (!TextUtils.isEmpty(charSequence)) {
                    content = charSequence.toString();
                }
                checkValue(content, h5BridgeContext);
            }
        }

    }

    /**
     * Classifies the text with Android's Patterns and sends value and type through the given
     * bridge context. The tests run in order: email, IP address, phone, then URL, and the first
     * full match wins. So text matching both phone and URL is sent as phone. Text matching none of
     * them, such as an ordinary sentence, is sent as type string.
     */
    private void checkValue(String value, H5BridgeContext context) {
        try {
            if (android.util.Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
                ret.put("value", value);
                ret.put("type", "email");
                context.sendBridgeResult(ret);
                return;
            }

            if (android.util.Patterns.IP_ADDRESS.matcher(value).matches()) {
                ret.put("value", value);
                ret.put("type", "ip_address");
                context.sendBridgeResult(ret);
                return;
            }
            if (android.util.Patterns.PHONE.matcher(value).matches()) {
                ret.put("value", value);
                ret.put("type", "phone");
                context.sendBridgeResult(ret);
                return;
            }
            if (android.util.Patterns.WEB_URL.matcher(value).matches()) {
                ret.put("value", value);
                ret.put("type", "url");
                context.sendBridgeResult(ret);
                return;
            }
            ret.put("value", value);
            ret.put("type", "string");
            context.sendBridgeResult(ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // This is skipped when setListener never ran, because eventContext is then null.
        if (eventContext != null && listenerList != null && !listenerList.isEmpty()) {
            for (OnPrimaryClipChangedListener l : listenerList) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Every listener is removed through the clipboard service of the last stored
                    // activity.
                    ClipboardManager cmb = (ClipboardManager) eventContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.removePrimaryClipChangedListener(l);
                }
            }
            // The list is cleared so a later release finds nothing to unregister.
            listenerList.clear();
        }
    }
}
