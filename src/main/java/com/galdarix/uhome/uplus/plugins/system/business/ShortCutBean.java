/*
 * Holds the data for one shortcut: identity, display text, image, target URL, four trace codes, a
 * trace parameter map and two flags. The nested Builder is the only path that sets the image, the
 * trace codes and the map. The bean's own setters, all marked deprecated, cover the remaining
 * fields. A Builder creates its one bean up front, so each of its setters changes that bean
 * directly, and build hands back that same instance.
 */
package com.galdarix.uhome.uplus.plugins.system.business;

import java.util.HashMap;

public class ShortCutBean {
    private String id;
    private String name;
    private String describe;
    private String imageStr;
    private String detailUrl;
    private String traceAddCode;
    private String traceCancelCode;
    private String traceHelpCode;
    private String traceClickCode;
    /**
     * Stores the exact map passed to Builder.setTraceParam, and getParamMap returns it as-is, so a
     * change made through either reference shows in both; it stays null until set.
     */
    private HashMap<String, String> paramMap;
    private boolean isNeedCheckUser;//设置是否需要检测登录
    /**
     * Like isNeedCheckUser, this is false unless set, since boolean fields default to false.
     */
    private boolean isShowCorner;

    public ShortCutBean() {
        super();
    }

    public String getName() {
        return name;
    }

    @Deprecated
    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    @Deprecated
    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getId() {
        return id;
    }

    @Deprecated
    public void setId(String id) {
        this.id = id;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    @Deprecated
    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getImageStr() {
        return imageStr;
    }

    public boolean isNeedCheckUser() {
        return isNeedCheckUser;
    }

    @Deprecated
    public void setNeedCheckUser(boolean needCheckUser) {
        isNeedCheckUser = needCheckUser;
    }

    public boolean isShowCorner() {
        return isShowCorner;
    }

    @Deprecated
    public void setShowCorner(boolean showCorner) {
        isShowCorner = showCorner;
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

    public static class Builder {
        /**
         * Created together with the Builder, so every setter writes straight into it; build does
         * no copying or checking.
         */
        private final ShortCutBean shortCut = new ShortCutBean();

        /**
         * The four required values go in here, and any of them may be null, as nothing checks
         * them.
         */
        public Builder(String id, String name, String imageStr, String detailUrl) {
            shortCut.id = id;
            shortCut.name = name;
            shortCut.imageStr = imageStr;
            shortCut.detailUrl = detailUrl;
        }

        public ShortCutBean.Builder setDescribe(String describe) {
            this.shortCut.describe = describe;
            return this;
        }

        public ShortCutBean.Builder setNeedCheckUser(boolean needCheckUser) {
            this.shortCut.isNeedCheckUser = needCheckUser;
            return this;
        }


        /**
         * Despite the getter-style name, this sets the corner flag and returns the Builder for
         * chaining.
         */
        public ShortCutBean.Builder isShowCorner(boolean showCorner) {
            this.shortCut.isShowCorner = showCorner;
            return this;
        }

        public ShortCutBean.Builder setTraceAddCode(String traceAddCode) {
            this.shortCut.traceAddCode = traceAddCode;
            return this;
        }

        public ShortCutBean.Builder setTraceCancelCode(String traceCancelCode) {
            this.shortCut.traceCancelCode = traceCancelCode;
            return this;
        }

        public ShortCutBean.Builder setTraceHelpCode(String traceHelpCode) {
            this.shortCut.traceHelpCode = traceHelpCode;
            return this;
        }

        public ShortCutBean.Builder setTraceClickCode(String traceClickCode) {
            this.shortCut.traceClickCode = traceClickCode;
            return this;
        }

        public ShortCutBean.Builder setTraceParam(HashMap<String, String> paramMap) {
            this.shortCut.paramMap = paramMap;
            return this;
        }

        /**
         * Calling build twice returns the same bean, and setter calls made after build still
         * change it.
         */
        public ShortCutBean build() {
            return this.shortCut;
        }
    }
}
