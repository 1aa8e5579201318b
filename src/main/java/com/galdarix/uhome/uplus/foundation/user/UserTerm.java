/*
 * Read-only term record: action time, client id, user id and user name.
 */
package com.galdarix.uhome.uplus.foundation.user;

/**
 * description: 用户协议
 */
public interface UserTerm {

    String getActionAt();

    String getClientId();

    String getUserId();

    String getUserName();
}
