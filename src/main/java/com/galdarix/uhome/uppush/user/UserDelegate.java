/*
 * A single query about login state, with no access to the user itself.
 */
package com.galdarix.uhome.uppush.user;

/**
 * Tells whether a user is logged in.
 */
public interface UserDelegate {
    boolean isLogin();
}
