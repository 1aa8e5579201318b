/*
 * Constants for the authorization plugins: the bind platform name, the OpenID app credentials and
 * the URI used for QQ Music authorization.
 */
package com.galdarix.uhome.uplus.plugins.authorize.presentation;

public class Config {

    public static final String BIND_PLATFORM = "phone";

    public static final String OPENID_APP_PRIVATE_KEY = "YOUR_OPENID_APP_PRIVATE_KEY";

    public static final String OPENID_APPID = "YOUR_OPENID_APPID";

    public static final String QQ_MUSIC_SCHEME = "uplusqqmusicauth://uplus";
}
