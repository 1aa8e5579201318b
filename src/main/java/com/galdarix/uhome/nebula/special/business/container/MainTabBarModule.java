/*
 * Serves three H5 bridge actions for the main tab bar through a shared in-memory store. Adding a
 * mask turns RGBA params into a hex colour and saves it with the calling page's URL under one key.
 * Removing saves the state "false" the same way, so only the last call survives. Fetching resume
 * params looks up a cached JSON map for the first key contained in the page URL, hands back its
 * object and deletes that key. Every action replies with a success or error result through the
 * bridge context.
 */
package com.galdarix.uhome.nebula.special.business.container;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import java.util.Map;

public class MainTabBarModule extends H5SimplePlugin {
    /**
     * Overwritten on every event before being returned, so it carries no meaning between calls.
     */
    private boolean handleStatus = false;

    public static final String ADD_MASK_FOR_TAB_BAR = "addMaskForTabBar";
    public static final String REMOVE_MASK_FOR_TAB_BAR = "removeMaskForTabBar";

    public static final String GET_RESUME_PARAM = "getResumeParam";

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(ADD_MASK_FOR_TAB_BAR);
        filter.addAction(REMOVE_MASK_FOR_TAB_BAR);
        filter.addAction(GET_RESUME_PARAM);
    }

    /**
     * Key names: tabShadowState and resume_params name entries in the memory store, and the other
     * two name fields inside the stored tab JSON.
     */
    private final static String TAB_STATE = "state";
    private final static String RESUME_PARAMS = "resume_params";
    private final static String PAGE_URL = "pageUrl";
    private static final String tabShadowState = "tabShadowState";

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        NebulaLog.logger().info("module: {}, action: {}, param: {}", this.getClass().getSimpleName(), event.getAction(), event.getParam());
        switch (event.getAction()) {
            case ADD_MASK_FOR_TAB_BAR:
                addMaskForTabBar(event, context);
                handleStatus = true;
                break;
            case REMOVE_MASK_FOR_TAB_BAR:
                removeMaskForTabBar(event, context);
                handleStatus = true;
                break;
            case GET_RESUME_PARAM:
                getResumeParam(event, context);
                handleStatus = true;
                break;
            default:
                handleStatus = false;
                break;
        }
        return handleStatus;
    }

    /**
     * Builds #AARRGGBB, with A scaled from 0..1 to 0..255 and truncated. For example, A=0.5,
     * R=255, G=0, B=16 gives alpha 127 and "#7fff0010".
     */
    private String getColorString(float A, int R, int G, int B) {
        StringBuilder color = new StringBuilder();
        color.append("#");
        color.append(toColorHexString((int) (A * 255)));
        color.append(toColorHexString(R));
        color.append(toColorHexString(G));
        color.append(toColorHexString(B));
        return color.toString();
    }

    private String toColorHexString(int i) {
        // Out-of-range channels are clamped, so A=2 or R=300 becomes "ff" and a negative value
        // becomes "00".
        if (i > 255) {
            i = 255;
        }
        if (i < 0) {
            i = 0;
        }
        String hexStr = Integer.toHexString(i);
        // Pads single hex digits so each channel is two characters: 10 gives "0a".
        return hexStr.length() == 1 ? "0" + hexStr : hexStr;
    }

    private void addMaskForTabBar(H5Event event, H5BridgeContext context) {
        JSONObject jsonObject;
        try {
            float A = NebulaHelper.optFloat(event.getParam(), "A");
            int R = NebulaHelper.optInteger(event.getParam(), "R", 0);
            int G = NebulaHelper.optInteger(event.getParam(), "G", 0);
            int B = NebulaHelper.optInteger(event.getParam(), "B", 0);
            String data = getColorString(A, R, G, B);

            JSONObject jsonData = new JSONObject();
            // Writes the same two-field shape that removeMaskForTabBar writes, replacing any
            // earlier value.
            jsonData.put(PAGE_URL, event.getH5page().getUrl());
            jsonData.put(TAB_STATE, data);

            UpStorage memoryStorage = UpStorageInjection.INSTANCE.getStorage();
            memoryStorage.putMemoryString(tabShadowState, jsonData.toString());

            // The success payload is the colour string itself.
            jsonObject = CommonResultHelper.obtainSuccessResult(data);
        } catch (Exception e) {
            e.printStackTrace();
            NebulaLog.logger().info("H5 {},exception:{}", event.getAction(), e);
            jsonObject = CommonResultHelper.obtainIllegalArgument("参数异常");
        }

        NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
        context.sendBridgeResult(jsonObject);
    }

    private void removeMaskForTabBar(H5Event event, H5BridgeContext context) {
        JSONObject jsonData = new JSONObject();
        jsonData.put(PAGE_URL, event.getH5page().getUrl());
        // The state becomes the string "false" in place of a colour.
        jsonData.put(TAB_STATE, "false");

        UpStorage memoryStorage = UpStorageInjection.INSTANCE.getStorage();
        memoryStorage.putMemoryString(tabShadowState, jsonData.toString());

        JSONObject jsonObject = CommonResultHelper.obtainSuccessResult("");

        NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
        context.sendBridgeResult(jsonObject);
    }

    private void getResumeParam(H5Event event, H5BridgeContext context) {
        UpStorage memoryStorage = UpStorageInjection.INSTANCE.getStorage();
        // An absent entry reads as "", which skips the lookup and returns null data.
        String resumeParams = memoryStorage.getMemoryString(RESUME_PARAMS, "");
        NebulaLog.logger().info("H5 {},cache resumeParams={}", event.getAction(), resumeParams);

        JSONObject data = null;
        if (!TextUtils.isEmpty(resumeParams)) {
            String pageUrl = event.getH5page().getUrl();
            JSONObject jsonData = JSONObject.parseObject(resumeParams);
            NebulaLog.logger().info("H5 {},pageUrl={}", event.getAction(), pageUrl);
            // 找到pageUrl中包含的key，取出其参数，再把该key从缓存中删除
            String key = null;
            if (!jsonData.isEmpty()) {
                // Takes the first entry, in iteration order, whose key is a substring of the page
                // URL. For example, a cache of {"detail":{"id":1}} with a URL of ".../detail?x=1"
                // matches "detail".
                for (Map.Entry<String, Object> entry : jsonData.entrySet()) {
                    String k = entry.getKey();
                    if (pageUrl.contains(k)) {
                        key = k;
                        // Each stored value must be a JSON object for this cast to succeed.
                        data = (JSONObject) entry.getValue();
                        NebulaLog.logger().info("H5 {},matched key={}, resumeParams={}", event.getAction(), key, data);
                        break;
                    }
                }
            }
            // Matched params are consumed: the key is removed and the store is rewritten, as ""
            // once the map is empty, so the example above leaves "".
            if (!TextUtils.isEmpty(key)) {
                jsonData.remove(key);
                resumeParams = jsonData.isEmpty() ? "" : jsonData.toString();
                NebulaLog.logger().info("H5 {},update cache resumeParams={}", event.getAction(), key, resumeParams);
                UpStorage updateStorage = UpStorageInjection.INSTANCE.getStorage();
                updateStorage.putMemoryString(RESUME_PARAMS, resumeParams);
            }
        }

        // With no match, data stays null and the reply is still a success.
        JSONObject jsonObject = CommonResultHelper.obtainSuccessResult(data);

        NebulaLog.logger().info("H5 {},out:{}", event.getAction(), jsonObject);
        context.sendBridgeResult(jsonObject);
    }

    /**
     * Adds nothing beyond the superclass release.
     */
    @Override
    public void onRelease() {
        super.onRelease();
    }
}
