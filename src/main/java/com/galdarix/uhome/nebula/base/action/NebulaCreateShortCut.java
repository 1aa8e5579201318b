/*
 * Builds the desktop shortcut request for the inherited shortcut action from the parameters of a
 * Nebula H5 event, and supplies the Activity it runs against. That Activity is whatever was last
 * passed to setActivity, so it stays null until a caller sets it. getParam reads every field from
 * the event's parameter object, feeds the id, name, image and detailUrl to the builder's
 * constructor, then applies the optional description, flags and trace codes before building.
 */
package com.galdarix.uhome.nebula.base.action;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.system.action.UpShortCutPluginAction;
import com.galdarix.uhome.uplus.plugins.system.business.ShortCutBean;

import java.util.HashMap;

/**
 * desc   : 添加桌面快捷方式
 */
public class NebulaCreateShortCut extends UpShortCutPluginAction<H5Event, H5Event> {

    /**
     * Held here and not taken from the event, because getActivity receives no event argument.
     */
    private Activity activity;

    @Override
    protected Activity getActivity() {
        return activity;
    }

    @Override
    protected ShortCutBean getParam(H5Event h5Event) {
        String image = NebulaHelper.optString(h5Event.getParam(), "image");
        String name = NebulaHelper.optString(h5Event.getParam(), "name");
        boolean needCheckUser = NebulaHelper.optBoolean(h5Event.getParam(), "needCheckUser", false);
        // The key read is "showConer", so a page must send exactly that spelling for the corner
        // flag; otherwise it falls back to false.
        boolean showCorner = NebulaHelper.optBoolean(h5Event.getParam(), "showConer", false);
        String id = NebulaHelper.optString(h5Event.getParam(), "id");
        String describe = NebulaHelper.optString(h5Event.getParam(), "describe");
        String detailUrl = NebulaHelper.optString(h5Event.getParam(), "detailUrl");
        String traceCancelCode = NebulaHelper.optString(h5Event.getParam(), "traceCancelCode");
        String traceAddCode = NebulaHelper.optString(h5Event.getParam(), "traceAddCode");
        String traceHelpCode = NebulaHelper.optString(h5Event.getParam(), "traceHelpCode");
        String traceClickCode = NebulaHelper.optString(h5Event.getParam(), "traceClickCode");
        ShortCutBean.Builder builder = new ShortCutBean.Builder(id, name, image, detailUrl);
        builder.setDescribe(describe);
        builder.isShowCorner(showCorner);
        builder.setNeedCheckUser(needCheckUser);
        builder.setTraceAddCode(traceAddCode);
        builder.setTraceCancelCode(traceCancelCode);
        builder.setTraceClickCode(traceClickCode);
        builder.setTraceHelpCode(traceHelpCode);
        // The optional "traceAttributes" object is turned into a string map by serialising it to
        // JSON and parsing it back as HashMap<String, String>. When the key is absent, no trace
        // parameters are set on the builder.
        JSONObject jsonObject = NebulaHelper.optJsonObject(h5Event.getParam(), "traceAttributes");
        if (jsonObject != null) {
            HashMap<String, String> traceParams = JSONObject.parseObject(jsonObject.toJSONString(), new TypeReference<HashMap<String, String>>() {
            });
            builder.setTraceParam(traceParams);
        }
        return builder.build();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
