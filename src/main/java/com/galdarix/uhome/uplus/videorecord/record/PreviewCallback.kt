/*
 * Watches camera preview frames for changes in brightness. While isAutoFocus is set, at most once
 * every 500 ms, it averages sampled luma bytes and calls the callback with the camera when that
 * average moves by more than 16.
 */
package com.galdarix.uhome.uplus.videorecord.record

import android.hardware.Camera

/**
 * @program: VideoRecord
 */
class PreviewCallback constructor(private val callback: (Camera) -> Unit) : Camera.PreviewCallback {

    private var lastRecordTime = System.currentTimeMillis()
    var isAutoFocus = false
    private var lastLightValue = 0

    override fun onPreviewFrame(bytes: ByteArray?, camera: Camera?) {
        if (bytes == null || camera == null) {
            return
        }

        if (!isAutoFocus) {
            return
        }

        val currentRecordTime = System.currentTimeMillis()
        val offset = currentRecordTime - lastRecordTime
        if (offset < WAIT_SCAN_TIME) {
            return
        }

        lastRecordTime = currentRecordTime

        var sum: Long = 0
        val size =
            camera.parameters.previewSize.width * camera.parameters.previewSize.height
        val sizeRandom = bytes.size.toFloat()

        // Only frames of width*height*1.5 bytes are sampled. For 640x480 that is 460800 bytes, and
        // every 10th of the first 307200 bytes is summed. Frames of any other size leave sum at 0.
        if (Math.abs(sizeRandom - size * 1.5f) < 0.00001f) {
            for (i in 1..size step STEP) {
                sum += 0xffL and bytes[i].toLong()
            }
        }

        // Dividing by size/10, roughly the number of samples, gives the average byte value of the
        // sampled pixels, from 0 to 255.
        val value = sum / (size / 10)

        if (Math.abs(lastLightValue - value) > 16) {
            lastLightValue = value.toInt()
            callback(camera)
        }
    }

    companion object {
        private const val WAIT_SCAN_TIME = 500L
        private const val STEP = 10
    }
}
