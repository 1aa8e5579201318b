package com.galdarix.uhome.uplus.kit.upluskit.upstorage;

/**
 * 本地存储初始化参数。
 */
public class UPlusKitStorageParam {}
