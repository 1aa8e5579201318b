package com.galdarix.uhome.uplog.core.define;

/**
 * The UpLog enumeration enumerates all environment values
 */
public enum  UpLogEnvDef {

    /**
     * 测试环境
     */
    YS,
    /**
     * 生产环境
     */
    SC
}
