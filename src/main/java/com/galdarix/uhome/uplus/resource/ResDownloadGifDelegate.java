/*
 * Supplies, through one getter, the animated-image type used for resource downloads.
 */
package com.galdarix.uhome.uplus.resource;

/**
 * 资源下载动图类型
 */
public interface ResDownloadGifDelegate {
     UpResDownloadGifType getResDownloadGifType();
}
