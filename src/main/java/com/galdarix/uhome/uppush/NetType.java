/*
 * Lists network types: UNKNOWN plus four short codes used as-is.
 */
package com.galdarix.uhome.uppush;

/**
 * <B>描述:</B> 网络<br>
 */
public enum NetType {
    UNKNOWN,
    SC,
    YS,
    LT,
    YZ,
    ;
}
