package com.galdarix.uhome.uplus.videorecord.record.open;

/**
 * 相机前后置摄像头选择
 *
 */
public enum CameraFacing {
    /**
     * facing 后置
     */
    BACK,
    /**
     * facing 前置
     */
    FRONT
}
