package com.galdarix.uhome.uplus.kit.upluskit.entity;

import java.util.Set;

public class UPPushConfig {
    /*
     * UPPush参数初始化， 具体实例：
     * <item>
     * <key>Push</key>
     * <value>{"dataSource":"CHINA", "registerAbilities":["ELECTRIC_APPOINTMENT","ELECTRIC_HEATING"]}</value>
     * </item>
     *
     * "dataSource" 为目标数据来源区域，用于切换云端环境（隔离生产环境和测试环境）,共分四类，根据项目经理给出的信息填写，需要向项目经理获取该信息
     * 其值含义如下：
     * "CHINA": 中国区域
     * "EUROPE"：欧洲区域
     * "SE_ASIA"：
     * "SYN_SCENE"：
     *
     * "registerAbilities"： 为项目经理给出的与该应用关联的能力集。可通过项目经理提供的设备能力文档或向项目经理获取该值
     */

    public static class DataSource {
        /**
         * These are the region strings that dataSource expects. The value is compared as a plain
         * string.
         */
        final public static String CHINA = "CHINA";
        final public static String EUROPE = "EUROPE";
        final public static String SE_ASIA = "SE_ASIA";
        final public static String SYN_SCENE = "SYN_SCENE";
    }

    /**
     * Empty until set, meaning no region is chosen. The setter accepts any string without checking
     * it against DataSource.
     */
    private String dataSource = ""; // 环境 ["CHINA", "EUROPE", "SE_ASIA", "SYN_SCENE"]

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * There is no setter, so this is only filled from parsed config. It stays null when
     * registerAbilities is omitted.
     */
    private Set<String> registerAbilities; // 能力集列表

    public Set<String> getRegisterAbilities() {
        return registerAbilities;
    }
}
