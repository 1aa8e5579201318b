/*
 * Wraps a push message that must carry a View and exposes its title, text and button count. It
 * also runs the action bound to a pressed button. executeBtnByCallId traces the click through
 * Settings. When the message has at least one button and ext data, it hands off to DefaultFunc,
 * which tries page jumps, then device controls, then the API entry, each matched by callId. A page
 * jump builds a query string from the page params, where the app-info switch can expand into app
 * identity fields, and opens the result through VirtualDomain.
 */
package com.galdarix.uhome.pushui.common;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.pushui.R;
import com.galdarix.uhome.pushui.utils.MsgDispatchUtil;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.data.PushData;
import com.galdarix.uhome.uppush.model.ExtData;
import com.galdarix.uhome.uppush.model.ExtDataApi;
import com.galdarix.uhome.uppush.model.ExtDataDevControl;
import com.galdarix.uhome.uppush.model.ExtDataPage;
import com.galdarix.uhome.uppush.model.UpPushMessage;
import com.galdarix.uhome.uppush.model.View;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 推送信息解析
 * <li>1.解析标题，内容，按钮
 * <li>2.执行按钮功能
 *
 */
public class MessageDisplayParser {

    public static final String WASHING_CLEAN_MSG_NAME = "DEV_WASHING_MACHINE_CLEAN";
    private Context context;
    private UpPushMessage message;
    private View viewBean;
    private PushData msgData;

    public MessageDisplayParser(Context context, UpPushMessage message, PushData msgData) throws Exception {
        // Only the application context is kept, and it serves the string lookups and dispatch
        // calls below.
        this.context = context.getApplicationContext();
        this.message = message;
        this.msgData = msgData;
        // The check runs before viewBean is assigned, so every getter can dereference viewBean
        // without its own null check; a null body also lands here, while a null message fails
        // earlier with NullPointerException.
        if (message.getBody() == null || message.getBody().getView() == null) {
            throw new Exception("PushMessage not content View");
        }
        viewBean = message.getBody().getView();
    }

    public String getTitle() {
        return viewBean.getTitle();
    }

    public String getContent() {
        return viewBean.getContent();
    }

    public int getBtnSize() {
        // A missing button list counts as zero, so callers treat a null list and an empty list
        // alike.
        if (viewBean.getBtns() == null) {
            return 0;
        }
        return viewBean.getBtns().size();
    }

    /**
     * 执行按钮具体功能
     * 无按钮或无extData则不执行
     *
     * @param callId 按钮类型
     */
    public void executeBtnByCallId(int callId) {

        // The click is traced before any check, so a press that executes nothing is still
        // recorded, for example the default button's -9999 on a message with no buttons.
        Settings.getInstance().traceDialogButtonClick(message, callId);
        if (getBtnSize() < 1) {
            return;
        }
        if (message.getBody().getExtData() == null) {
            return;
        }
        // A new DefaultFunc per press is enough because it holds no fields.
        new DefaultFunc().execute(context, message, msgData, callId);
    }

    /**
     * 获取指定按钮跳转的url
     *
     * @param message 消息
     * @param callId  callId
     * @return string
     */
    private String getJumpUrlOfCallId(UpPushMessage message, int callId) {
        // Returns the url of the first page whose callId matches, or null when the ext data, the
        // page list or a match is missing.
        if (message.getBody().getExtData() == null || message.getBody().getExtData().getPages() == null) {
            return null;
        }
        List<ExtDataPage> pages = message.getBody().getExtData().getPages();
        if (pages == null) {
            return null;
        }
        for (int i = 0; i < pages.size(); i++) {
            ExtDataPage page = pages.get(i);
            if (page.getCallId() == callId) {
                return page.getUrl();
            }

        }
        return null;
    }

    /**
     * 获取指定按钮的名称
     *
     * @param message 消息
     * @param callId  按钮id
     * @return string
     */
    private String getBtnNameOfCallId(UpPushMessage message, int callId) {
        // -9999 is the callId PushDialog's default button reports, so it maps to the same string
        // resource instead of to an entry in the button list.
        if (callId == -9999) { // 如果是默认回调，则取"知道了"
            return context.getString(R.string.haveknow);
        }

        List<View.Btn> btns = message.getBody().getView().getBtns();
        if (btns == null || btns.isEmpty()) {
            return null;
        }
        // The first button with a matching callId wins; later buttons with the same callId are
        // never reached.
        for (View.Btn btn : btns) {
            if (btn.getCallId() == callId) {
                return btn.getText();
            }
        }
        return null;
    }

    /**
     * Stateless handler that runs every action in the ext data bound to one callId.
     */
    static class DefaultFunc implements BtnFunc {

        @Override
        public void execute(Context context, UpPushMessage message, PushData data, int callId) {
            // Repeats the body and ext-data check so the method stands on its own; here a miss is
            // logged and ignored rather than thrown.
            if (message.getBody() == null || message.getBody().getExtData() == null) {
                Log.logger().warn("message body or extdata is empty");
                return;
            }
            ExtData extData = message.getBody().getExtData();
            // All three handlers run for the same callId, so one press can open a page, control a
            // device and call the API if each has an entry with that callId.
            execUrl(context, extData.getPages(), callId);
            execDevControl(context, extData.getDevControls(), callId, data);
            execApi(context, extData.getApi(), callId, data);
        }

        private void execUrl(Context context, List<ExtDataPage> pages, int callId) {
            if (pages == null) {
                return;
            }
            // Every matching page is opened, not just the first; an encoding failure on one page
            // is printed and the loop goes on.
            for (int i = 0; i < pages.size(); i++) {
                ExtDataPage page = pages.get(i);
                if (page.getCallId() == callId) {
                    try {
                        doJumpUrl(context, page);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void execDevControl(Context context, List<ExtDataDevControl> devControls, int callId, PushData data) {
            if (devControls == null) {
                return;
            }
            for (int i = 0; i < devControls.size(); i++) {
                // Unlike execUrl, only the first matching device control is dispatched, then the
                // method returns.
                if (devControls.get(i).getCallId() == callId) {
                    MsgDispatchUtil.dispatchDevMessage(context, devControls.get(i), data, true);
                    return;
                }
            }
        }

        private void execApi(Context context, ExtDataApi dataApi, int callId, PushData data) {
            Log.logger().warn("support later");
            if (dataApi == null) {
                return;
            }
            // The API entry is a single object, not a list, and is dispatched only when its own
            // callId equals the pressed one.
            if (dataApi.getCallId() == callId) {
                MsgDispatchUtil.dispatchApiMessage(context, data,true);
            }

        }

        /**
         * 执行跳转
         */
        public void doJumpUrl(Context context, ExtDataPage page)
                throws UnsupportedEncodingException {
            // The map is raw, so keys and values are cast to String below; a non-String entry
            // would throw ClassCastException.
            Map params = page.getParams();
            String url = page.getUrl();
            if (TextUtils.isEmpty(url)) {
                Log.logger().warn("url is null");
                return;
            }
            // Example: url U with params {x=1, y=2} builds "&x=1&y=2", the first '&' becomes '?',
            // giving "U?x=1&y=2"; the order follows the map's key iteration.
            if (params != null && params.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (String key : (Set<String>) params.keySet()) {

                    // Key "upappinfo" with value "1" is replaced by four app fields; any other
                    // value for that key is copied as an ordinary parameter.
                    if("upappinfo".equals(key) && "1".equals(params.get(key))){
                        appendAppInfoParams(context, sb);
                    }else{
                        // Ordinary parameters are appended without URL encoding; only the app-info
                        // values are encoded.
                        sb.append("&" + key + "=" + (String) params.get(key));
                    }

                }
                if (sb.length() > 0) {
                    sb.replace(0, 1, "?");
                }
                url = url + sb.toString();
            }

            VirtualDomain.getInstance().goToPage(url);
        }

        private void appendAppInfoParams(Context context, StringBuffer sb) throws UnsupportedEncodingException {
            // The four values go in the fixed order appid, appkey, appversion, clientid;
            // URLEncoder.encode throws NullPointerException if any of them is null.
            String appid = AppUtils.getAppId(context); // appid - appid
            String appkey = AppUtils.getAppKey(context); // appkey - appkey
            String appversion = AppUtils.getVersionName(context); // appversion - 应用版本号
            String clientid = ClientId.getInstance().get(); // clientid - 客户端ID

            sb.append("&appid=" + URLEncoder.encode(appid, "UTF-8"));
            sb.append("&appkey=" + URLEncoder.encode(appkey, "UTF-8"));
            sb.append("&appversion=" + URLEncoder.encode(appversion, "UTF-8"));
            sb.append("&clientid=" + URLEncoder.encode(clientid, "UTF-8"));
        }
    }

}
