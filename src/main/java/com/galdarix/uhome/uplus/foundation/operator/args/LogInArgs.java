/*
 * Immutable holder of a username and password; it does not use BaseArgs or its map.
 */
package com.galdarix.uhome.uplus.foundation.operator.args;

public class LogInArgs {

    public final String username;
    public final String password;

    public LogInArgs(String username, String password) {
        this.username = username;
        this.password = password;
    }

}
