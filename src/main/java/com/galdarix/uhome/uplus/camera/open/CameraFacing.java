/*
 * Names the two sides a camera can face: back and front.
 */
package com.galdarix.uhome.uplus.camera.open;

public enum CameraFacing{
    BACK,
    FRONT,
}
