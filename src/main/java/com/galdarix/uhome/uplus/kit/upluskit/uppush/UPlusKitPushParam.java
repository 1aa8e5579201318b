package com.galdarix.uhome.uplus.kit.upluskit.uppush;

/**
 * 消息推送
 */
public class UPlusKitPushParam {}
