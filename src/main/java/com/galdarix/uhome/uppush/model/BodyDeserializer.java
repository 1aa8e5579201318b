/*
 * Turns a JSON body object into a Body in three fixed steps: view, then extParam, then extData.
 * The view step records its showType in a field, and the extData step reads that field when it
 * chooses the target page, so view must come first. Missing keys and JSON nulls are treated the
 * same way throughout. The extData and its api object are always created, with defaults for absent
 * values. Single page and devControl entries also fill the list forms when those lists are absent.
 */
package com.galdarix.uhome.uppush.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BodyDeserializer implements JsonDeserializer<Body> {
    /**
     * Carries the view's showType from deserView to deserExtData within a single deserialize call.
     */
    private int showType;

    @Override
    public Body deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Body body = new Body();
        deserView(body, json, context);
        deserExtParam(body, json, context);

        deserExtData(body, json, context);
        return body;
    }

    private void deserView(Body body, JsonElement json, JsonDeserializationContext context) {
        body.view = context.deserialize(getJELement(json, "view"), View.class);
        // With no view, showType falls back to 0, so the page-url fallback for the target page is
        // not taken.
        showType = body.view != null ? body.view.getShowType() : 0;
    }

    private void deserExtParam(Body body, JsonElement json, JsonDeserializationContext context) {
        body.extParam = context.deserialize(getJELement(json, "extParam"), ExtParam.class);
        if (body.extParam == null) {
            return;
        }

        // Gson reads untyped map values as Double, so allowMerge 1 arrives as 1.0. It is stored
        // again as an int through getAllowMerge, which truncates it to 1.
        if (body.extParam.get(ExtParam.KEY_ALLOW_MERGE) instanceof Double) {
            body.extParam.setAllowMerge(body.extParam.getAllowMerge());
        }
    }

    private void deserExtData(Body body, JsonElement json, JsonDeserializationContext context) {
        // A new ExtData is built even when the JSON has no extData key, so Body.extData is never
        // null after this method.
        ExtData extData = new ExtData();
        // getAsJsonObject throws if extData is present but is not a JSON object, and the parse
        // then fails.
        JsonObject extDataJsonEle = getJELement(json, "extData") != null ? getJELement(json, "extData").getAsJsonObject() : null;
        // A missing isMsgCenter becomes 0, and a missing expireTime becomes null.
        extData.setIsMsgCenter(getJELement(extDataJsonEle, "isMsgCenter") != null ? getJELement(extDataJsonEle, "isMsgCenter").getAsInt() : 0);
        extData.setExpireTime(getJELement(extDataJsonEle, "expireTime") != null ? getJELement(extDataJsonEle, "expireTime").getAsString() : null);
        extData.page = context.deserialize(getJELement(extDataJsonEle, "page"), ExtDataPage.class);
        deserApi(extData, extDataJsonEle);
        extData.devControl = context.deserialize(getJELement(extDataJsonEle, "devControl"), ExtDataDevControl.class);
        extData.device = context.deserialize(getJELement(extDataJsonEle, "device"), new TypeToken<List<ExtDataDevice>>() {
        }.getType());
        String targetPage_server = getJELement(extDataJsonEle, "targetPage") != null ? getJELement(extDataJsonEle, "targetPage").getAsString() : null;
        // Runs after page is set, because the fallback reads page's url.
        extData.setTargetPage(obtainTargetPageUrl(showType, targetPage_server, extData.page));
        String reviewPage_server = getJELement(extDataJsonEle, "reviewPage") != null ? getJELement(extDataJsonEle, "reviewPage").getAsString() : null;
        extData.setReviewPage(obtainReviewPageUrl(reviewPage_server, extData.page));
        String targetPageS_server = getJELement(extDataJsonEle, "targetPage_s") != null ? getJELement(extDataJsonEle, "targetPage_s").getAsString() : null;
        extData.setTargetPage_s(targetPageS_server);
        String reviewPage_s_server = getJELement(extDataJsonEle, "reviewPage_s") != null ? getJELement(extDataJsonEle, "reviewPage_s").getAsString() : null;
        extData.setReviewPage_s(reviewPage_s_server);
        List<ExtDataPage> pages = context.deserialize(getJELement(extDataJsonEle, "pages"), new TypeToken<List<ExtDataPage>>() {
        }.getType());
        // The lists must be read after page and devControl, which serve as their single-entry
        // fallbacks.
        extData.pages = obtainPages(pages, extData.page);
        List<ExtDataDevControl> devControls = context.deserialize(getJELement(extDataJsonEle, "devControls"), new TypeToken<List<ExtDataDevControl>>() {
        }.getType());
        extData.devControls = obtainDevControls(devControls, extData.devControl);
        extData.setDeliverData(getJELement(extDataJsonEle, "deliverData") != null ? getJELement(extDataJsonEle, "deliverData").getAsString() : null);
        body.setExtData(extData);
    }

    private void deserApi(ExtData extData, JsonObject extDataJsonEle) {
        // The api object is always attached, and an absent callId is stored as -1.
        ExtDataApi api = new ExtDataApi();
        JsonObject apiJE = getJELement(extDataJsonEle, "api") != null ? getJELement(extDataJsonEle, "api").getAsJsonObject() : null;
        api.setCallId(getJELement(apiJE, "callId") != null ? getJELement(apiJE, "callId").getAsInt() : -1);
        api.setApiType(getJELement(apiJE, "apiType") != null ? getJELement(apiJE, "apiType").getAsString() : null);
        JsonObject paramsJsonObj = getJELement(apiJE, "params") != null ? getJELement(apiJE, "params").getAsJsonObject() : null;
        // params is kept as its raw JSON text rather than mapped to a type. A params value that is
        // not an object makes getAsJsonObject throw.
        api.setParams(paramsJsonObj != null ? paramsJsonObj.toString() : null);
        extData.setApi(api);
    }

    /**
     * Returns null for a null parent, an absent key or a JSON null, so callers need only one null
     * check. A non-null parent must be a JSON object.
     */
    private JsonElement getJELement(JsonElement extDataJsonEle, String key) {
        if (extDataJsonEle == null || extDataJsonEle.getAsJsonObject().get(key) == null || extDataJsonEle.getAsJsonObject().get(key) == JsonNull.INSTANCE) {
            return null;
        }
        return extDataJsonEle.getAsJsonObject().get(key);
    }

    /**
     * A non-empty server value wins. Otherwise page's url is used only when showType is -1. For
     * example, with targetPage "" and a page url "u", showType -1 gives "u" and showType 0 gives
     * null.
     */
    public String obtainTargetPageUrl(int showType, String targetPage, ExtDataPage extDataPage) {
        if (targetPage != null && !"".equals(targetPage)) {
            return targetPage;
        } else {
            if (showType == -1 && extDataPage != null && extDataPage.getUrl() != null && !"".equals(extDataPage.getUrl())) {
                return extDataPage.getUrl();
            }
            return null;
        }
    }

    /**
     * Same precedence as the target page, but the page url fallback applies whatever the showType.
     */
    public String obtainReviewPageUrl(String reviewPage, ExtDataPage extDataPage) {
        if (reviewPage != null && !"".equals(reviewPage)) {
            return reviewPage;
        } else {
            if (extDataPage != null && extDataPage.getUrl() != null && !"".equals(extDataPage.getUrl())) {
                return extDataPage.getUrl();
            }
            return null;
        }
    }

    /**
     * Never returns null. With no pages list it returns a one-element list holding page, or an
     * empty list when page is also absent.
     */
    public List<ExtDataPage> obtainPages(List<ExtDataPage> pages, ExtDataPage extDataPage) {
        if (pages != null) {
            return pages;
        } else {
            List<ExtDataPage> result = new ArrayList<>();
            if (extDataPage != null) {
                result.add(extDataPage);
            }
            return result;
        }
    }

    /**
     * Works the same way as obtainPages, for device control entries.
     */
    public List<ExtDataDevControl> obtainDevControls(List<ExtDataDevControl> devControls, ExtDataDevControl extDataDevControl) {
        if (devControls != null) {
            return devControls;
        } else {
            List<ExtDataDevControl> result = new ArrayList<>();
            if (extDataDevControl != null) {
                result.add(extDataDevControl);
            }
            return result;
        }
    }

}
