package com.galdarix.uhome.uplus.foundation.device;

/**
 * 设备绑定类型
 */
public interface AuthType
{
    /** 拥有者 */
    String OWNER        = "owner";

    /** 家庭共享 */
    String SHARE_FAMILY = "home";

    /** 设备共享 */
    String SHARE_PERSON = "share";

}
