package com.galdarix.uhome.uplus.kit.upluskit.common;

/**
 * Empty on purpose. Callers pass null for it.
 */
public class UPlusKitCommonInitParam {

}
