/*
 * Two plain constants naming GIF kinds, with no fields or behavior.
 */
package com.galdarix.uhome.uplus.resource;

public enum UpResDownloadGifType {
    HAIER_BROTHER_GIF,
    XIAO_YOU_GIF
}
