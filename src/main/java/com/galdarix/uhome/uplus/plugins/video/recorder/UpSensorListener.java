/*
 * Callback that tells the recorder the phone's orientation angle has changed.
 */
package com.galdarix.uhome.uplus.plugins.video.recorder;

/**
 * 手机方向变化：the previous and the new angle (0, 90, 180 or 270) from the accelerometer.
 */
public interface UpSensorListener {

    void onSensorChange(int lastAngle, int angle);
}
