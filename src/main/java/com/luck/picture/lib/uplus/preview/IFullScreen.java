package com.luck.picture.lib.uplus.preview;

/**
 * Implemented by preview screens that hide or show their controls when entering or leaving
 * full-screen viewing.
 */
public interface IFullScreen {

    /**
     * 全屏
     * @param enable true 全屏 false 非全屏
     */
    void fullScreen(boolean enable);
}
