/*
 * Three independent queries about the device and the app, with no required call order.
 */
package com.galdarix.uhome.uppush.provider;

/**
 * What PushCenter needs to know about the device and the app.
 */
public interface ModelProvider {

    String getPushToken();

    String getBuildModel();

    boolean isMainActivityExist();
}
