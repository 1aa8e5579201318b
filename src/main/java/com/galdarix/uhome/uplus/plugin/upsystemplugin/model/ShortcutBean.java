/*
 * Holds one shortcut's data: identity, display text, image, detail link, two flags, four trace
 * codes and a parameter map. It can only be filled through the nested Builder, whose constructor
 * takes the four required values and whose chained setters fill the rest; the class itself exposes
 * getters only. Fields that are never set stay null, or false for the two flags.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.model;

import java.util.HashMap;

public class ShortcutBean {

    private String id;
    private String name;
    private String describe;
    private String detailUrl;
    private String imageStr;
    private boolean isNeedCheckUser;
    private boolean isShowCorner;
    private String traceAddCode;
    private String traceCancelCode;
    private String traceHelpCode;
    private String traceClickCode;
    /**
     * The builder stores the caller's map itself, and getParamMap returns that same map, so
     * changes made by either side show in the bean.
     */
    private HashMap<String, String> paramMap;

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public String getId() {
        return id;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getImageStr() {
        return imageStr;
    }

    public boolean isNeedCheckUser() {
        return isNeedCheckUser;
    }

    public boolean isShowCorner() {
        return isShowCorner;
    }

    public String getTraceAddCode() {
        return traceAddCode;
    }

    public String getTraceCancelCode() {
        return traceCancelCode;
    }

    public String getTraceHelpCode() {
        return traceHelpCode;
    }

    public String getTraceClickCode() {
        return traceClickCode;
    }

    public HashMap<String, String> getParamMap() {
        return paramMap;
    }

    /**
     * Writes directly into the single bean created in its constructor; each setter returns this so
     * calls can be chained.
     */
    public static class Builder {

        private final ShortcutBean shortCut;

        public Builder(String id, String name, String imageStr, String detailUrl) {
            shortCut = new ShortcutBean();
            shortCut.id = id;
            shortCut.name = name;
            shortCut.imageStr = imageStr;
            shortCut.detailUrl = detailUrl;
        }

        public Builder setDescribe(String describe) {
            shortCut.describe = describe;
            return this;
        }

        public Builder setNeedCheckUser(boolean needCheckUser) {
            shortCut.isNeedCheckUser = needCheckUser;
            return this;
        }

        public Builder isShowCorner(boolean showCorner) {
            shortCut.isShowCorner = showCorner;
            return this;
        }

        public Builder setTraceAddCode(String traceAddCode) {
            shortCut.traceAddCode = traceAddCode;
            return this;
        }

        public Builder setTraceCancelCode(String traceCancelCode) {
            shortCut.traceCancelCode = traceCancelCode;
            return this;
        }

        public Builder setTraceHelpCode(String traceHelpCode) {
            shortCut.traceHelpCode = traceHelpCode;
            return this;
        }

        public Builder setTraceClickCode(String traceClickCode) {
            shortCut.traceClickCode = traceClickCode;
            return this;
        }

        public Builder setTraceParam(HashMap<String, String> paramMap) {
            shortCut.paramMap = paramMap;
            return this;
        }

        /**
         * Returns the same instance on every call, so setter calls made after build still change
         * beans already returned.
         */
        public ShortcutBean build() {
            return shortCut;
        }
    }

}
