/*
 * Describes which resources to select: a base condition carries a resource type and an optional
 * name, and DeviceCondition adds model, type id, product number, type code and network type.
 * combine() turns the selecting fields into a key string. It renders each field as key=value via
 * mergeKeyValue and hands the pairs, base pairs first, to UpResourceHelper.concat with "|" as the
 * separator. A null field is written as the STR_NULL placeholder rather than dropped, so every key
 * appears in the result. fromFunc and appVersion travel with the condition but are set only
 * through package-private setters and never enter combine().
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

/**
 * 资源筛选条件
 */
public class UpResourceCondition {

    //默认资源
    public static final int FROM_FUNC_COMMON_RESOURCE = 0;
    // 设备配网
    public static final int FROM_FUNC_DEVICE_CONFIG = 1;
    //设备资源
    public static final int FROM_FUNC_DEVICE_RESOURCE = 2;
    // 设备配置信息
    public static final int FROM_FUNC_DEVICE_CUSTOM_INFO = 3;
    // 批量普通资源
    public static final int FROM_FUNC_BATCH_NORMAL_RESOURCE = 4;
    // 影子插件
    public static final int FROM_FUNC_SHADOW_PLUGIN = 5;
    // APP功能
    public static final int FROM_FUNC_APP_FUNC_MODEL = 6;

    //值为null时使用的占位字符串
    public static final String STR_NULL = "~@NULL@~";

    //resource title 模块
    public static final String RESOURCE_TYPE_KEY = "rt";
    public static final String RESOURCE_NAME_KEY = "rn";

    //uplus config title 模块
    public static final String MODEL_KEY = "md";
    /**
     * Keys for the device fields, appended by DeviceCondition.combine() in the order model, type
     * id, product number, type code, network type.
     */
    public static final String TYPE_ID_KEY = "ti";
    public static final String PRO_NO_KEY = "pn";
    public static final String TYPE_CODE_KEY = "tc";
    public static final String DEVICE_NET_TYPE_KEY = "dnt";

    private final UpResourceType resourceType;
    private final String resourceName;
    /**
     * One of the FROM_FUNC_* codes; left unset it is 0, which equals FROM_FUNC_COMMON_RESOURCE.
     */
    private int fromFunc;
    private String appVersion;

    UpResourceCondition(UpResourceType resourceType) {
        this(resourceType, null);
    }

    /**
     * ctor
     *
     * @param resourceType 资源父类型
     * @param resourceName 资源名称
     */
    public UpResourceCondition(UpResourceType resourceType, String resourceName) {
        this.resourceType = resourceType;
        this.resourceName = resourceName;
    }

    public UpResourceType getResourceType() {
        return resourceType;
    }

    public int getFromFunc() {
        return fromFunc;
    }

    void setFromFunc(int fromFunc) {
        this.fromFunc = fromFunc;
    }

    String getAppVersion() {
        return appVersion;
    }

    void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String combine() {
        return UpResourceHelper.concat("|",
                mergeKeyValue(RESOURCE_TYPE_KEY, resourceType.getText()),
                mergeKeyValue(RESOURCE_NAME_KEY, getResourceName())
        );
    }

    @Override
    public String toString() {
        return "UpResourceCondition{" +
                "resourceType=" + resourceType +
                ", resourceName='" + resourceName + '\'' +
                ", fromFunc=" + fromFunc +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }

    public String mergeKeyValue(String key, String value) {
        return key + "=" + (value == null ? STR_NULL : value);
    }

    /**
     * UPlus Config筛选条件
     */
    public static class DeviceCondition extends UpResourceCondition {

        /**
         * Unlike the base type and name, these device fields can be changed through setters, so
         * the result of combine() can change after construction.
         */
        private String model;
        private String typeId;
        private String prodNo;
        private String typeCode;
        private String deviceNetType;

        /**
         * ctor
         *
         * @param model    model filed
         * @param typeId   typeId filed
         * @param prodNo   prodNo filed
         * @param typeCode typeCode filed
         */
        public DeviceCondition(UpResourceType resourceType, String model, String typeId, String prodNo, String typeCode) {
            // Five-argument form for callers without a network type; dnt is then rendered with the
            // null placeholder.
            this(resourceType, model, typeId, prodNo, typeCode, null);
        }

        public DeviceCondition(UpResourceType resourceType,
                               String model,
                               String typeId,
                               String prodNo,
                               String typeCode,
                               String deviceNetType) {
            super(resourceType);
            this.model = model;
            this.typeId = typeId;
            this.prodNo = prodNo;
            this.typeCode = typeCode;
            this.deviceNetType = deviceNetType;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getProdNo() {
            return prodNo;
        }

        public void setProdNo(String prodNo) {
            this.prodNo = prodNo;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public String getDeviceNetType() {
            return deviceNetType;
        }

        public void setDeviceNetType(String deviceNetType) {
            this.deviceNetType = deviceNetType;
        }

        @Override
        public String combine() {
            // Appends the device pairs after the base pairs; reordering them changes every
            // produced key string.
            return UpResourceHelper.concat("|",
                    super.combine(),
                    mergeKeyValue(MODEL_KEY, model),
                    mergeKeyValue(TYPE_ID_KEY, typeId),
                    mergeKeyValue(PRO_NO_KEY, prodNo),
                    mergeKeyValue(TYPE_CODE_KEY, typeCode),
                    mergeKeyValue(DEVICE_NET_TYPE_KEY, deviceNetType)
            );
        }

        @Override
        public String toString() {
            return "DeviceCondition{" +
                    "model='" + model + '\'' +
                    ", typeId='" + typeId + '\'' +
                    ", prodNo='" + prodNo + '\'' +
                    ", typeCode='" + typeCode + '\'' +
                    ", deviceNetType='" + deviceNetType + '\'' +
                    "} " + super.toString();
        }
    }
}
