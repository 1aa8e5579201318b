/*
 * Serializable address entry of a user: an AddrInfo plus address id, receiver details, source,
 * tag, owner id and default and service flags.
 */
package com.galdarix.uhome.uplus.foundation.user;

import java.io.Serializable;

/**
 * description: 地址信息
 */
public interface UserAddr extends Serializable {

    AddrInfo getAddrInfo();

    String getAddrId();

    String getEmail();

    String getReceiverMobile();

    String getReceiverName();

    String getSource();

    String getTag();

    String getUserId();

    boolean isDefault();


    boolean isService();
}
