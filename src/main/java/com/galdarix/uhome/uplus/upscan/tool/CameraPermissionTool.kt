/*
 * Specializes PermissionTool for the camera permission, setting the denial dialog's title, message
 * and button labels from string resources.
 */
package com.galdarix.uhome.uplus.upscan.tool

import android.Manifest
import android.app.Activity

import com.galdarix.uhome.uplus.upscan.R

/**
 * for camera.
 */
class CameraPermissionTool(activity: Activity) : PermissionTool(activity, Manifest.permission.CAMERA) {

    /**
     * Runs at construction, so the texts are set before apply can show the dialog.
     */
    init {
        initScheme(
            activity.getString(R.string.UpScan_permission_title),
            activity.getString(R.string.UpScan_permission_camera_content),
            activity.getString(R.string.UpScan_cancel),
            activity.getString(R.string.UpScan_settings)
        )
    }
}
