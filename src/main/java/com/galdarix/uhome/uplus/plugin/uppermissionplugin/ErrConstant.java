/*
 * Holds error codes and their matching messages for the permission plugin, paired by constant name
 * across the two interfaces.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin;

public final class ErrConstant {
    /**
     * 错误码
     */
    public interface ErrCode {
        String PARAMETER_ERROR = "000001";//参数错误
    }

    /**
     * 错误描述
     */
    public interface ErrInfo {
        String PARAMETER_ERROR = "非法参数错误";//非法参数
    }
}
