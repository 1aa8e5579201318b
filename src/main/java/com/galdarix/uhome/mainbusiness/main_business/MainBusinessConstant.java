/*
 * Holds fixed string constants: one naming a native preference store and two naming entry keys.
 */
package com.galdarix.uhome.mainbusiness.main_business;

public class MainBusinessConstant {
    public static final String NATIVE_SP_NAME="up_preference_MAIN";
    public static final String NATIVE_IS_DEVICE_USER="is_device_user";
    public static final String NATIVE_IS_FIRST_INSTALL_AD="isFirstInstallAd";
}
