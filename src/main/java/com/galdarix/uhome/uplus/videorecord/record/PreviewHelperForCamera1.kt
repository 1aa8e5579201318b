/*
 * Shows a Camera1 preview on a TextureView and records it with MediaRecorder into an mp4 under
 * external storage. The texture listener stores the SurfaceTexture, and preview() runs only when a
 * surface exists, so startPreview and onSurfaceTextureAvailable may come in either order. preview
 * chooses a preview size from the screen size, scales the view with a matrix, then starts preview
 * and autofocus. startRecord expects an open camera and a surface: it unlocks the camera, hands it
 * to the recorder, and writes to a timestamped path. stopRecord reports a file Uri or null and
 * then releases the recorder.
 */
package com.galdarix.uhome.uplus.videorecord.record

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.net.Uri
import android.os.Environment
import android.view.Surface
import android.view.TextureView
import android.view.WindowManager
import com.galdarix.uhome.uplus.videorecord.utils.Log
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Collections

@Suppress("DEPRECATION")
internal class PreviewHelperForCamera1(private val context: Context, private val textureView: TextureView) {
    /**
     * Read once at construction; recordings go into a "uplus" folder below this path.
     */
    private val rootPath = Environment.getExternalStorageDirectory().path
    private var mediaRecorder: MediaRecorder? = null
    private var camera: Camera? = null
    /**
     * Set by initFromCameraParameters and read by calculateTextureTransform; while it is null no
     * transform is applied.
     */
    private var bestPreviewSize: Point? = null
    /**
     * 153600 pixels; any supported size with fewer pixels is dropped before aspect checks.
     */
    private val MIN_PREVIEW_PIXELS = 480 * 320

    /**
     * Compared with the absolute difference of long-over-short ratios, e.g. a 2.0 screen against
     * 1920x1080 (1.778) differs by 0.222, so that size is dropped.
     */
    private val MAX_ASPECT_DISTORTION = 0.15
    /**
     * Starts at 0, which equals CAMERA_FACING_BACK; openCamera and switchCamera update it, and
     * configMediaRecorder reads it for the orientation hint.
     */
    private var currentCameraFacing = 0
    private var surfaceTexture: SurfaceTexture? = null
    /**
     * Set in configMediaRecorder and cleared after a failed start or any stop; null means there is
     * no file to report.
     */
    private var filePath: String? = null

    init {
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            // Returning true lets the TextureView release the texture itself; clearing the field
            // makes preview() a no-op until a new texture arrives.
            override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
                surfaceTexture = null
                return true
            }

            override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
                surfaceTexture = st
                // Covers the case where startPreview opened the camera before the surface existed.
                camera?.let { preview(it) }
            }

            override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) {

            }

            override fun onSurfaceTextureUpdated(st: SurfaceTexture) {
            }
        }
    }

    /**
     * The lambda passes what PreviewCallback hands it to preview; preview resets and sets this
     * callback's isAutoFocus flag.
     */
    private val previewCallback = PreviewCallback {
        preview(it)
    }

    fun startPreview() {
        // openCamera returns null when no back or front camera exists or opening fails, and then
        // nothing is previewed.
        camera = openCamera()
        camera?.let { preview(it) }
    }

    fun stopPreview() {
        // Stops the preview and detaches the callback before release, then clears the field so
        // later calls see no camera.
        camera?.run {
            stopPreview()
            setPreviewCallback(null)
            release()
        }
        camera = null
    }

    fun startRecord() {
        // configMediaRecorder unlocks the camera and wraps surfaceTexture, so this follows a
        // started preview.
        mediaRecorder = MediaRecorder()
        mediaRecorder?.let { configMediaRecorder(it) }
        try {
            mediaRecorder?.prepare()
            mediaRecorder?.start()
        } catch (e: IOException) {
            e.printStackTrace()
            // Undoes the setup: the recorder is released, the path forgotten, and the camera
            // locked again because configMediaRecorder unlocked it.
            mediaRecorder?.release()
            mediaRecorder = null
            filePath = null
            camera?.lock()
        }
    }

    @SuppressLint("CheckResult")
    fun stopRecord(uriCallback: (uri: Uri?) -> Unit) {
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // example when stopped right after starting; the catches below then report null.
            mediaRecorder?.stop()
            if (filePath != null) {
                updateGallery(filePath!!)
                uriCallback(createFileUri(filePath!!))
            } else {
                uriCallback(null)
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            uriCallback(null)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            uriCallback(null)
        }finally {
            // Runs on every path, so afterwards isRecordStarted returns false.
            mediaRecorder?.release()
            mediaRecorder=null
            filePath=null
        }
    }

    fun isRecordStarted(): Boolean {
        // True from startRecord until stopRecord or a failed start clears the recorder.
        return mediaRecorder != null
    }

    fun switchCamera() {
        // The current camera is released before the other one is opened.
        stopPreview()
        if (currentCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            currentCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT
        } else if (currentCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            currentCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK
        }
        // This opens by index, which equals the facing constant only when cameras are ordered that
        // way; an open failure returns null here, as with the other openCamera.
        camera = openCamera(currentCameraFacing)
        if (camera == null) {
            return
        }
        camera?.let { preview(camera!!) }
    }

    /**
     * Prefers the back camera and tries the front one only when no back camera exists; an open
     * failure is swallowed, yet the facing is still recorded.
     */
    private fun openCamera(): Camera? {
        var camera: Camera? = null
        if (checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK)) {
            try {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK)
            } catch (re: RuntimeException) {
            }
            currentCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK
        } else if (checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
            try {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT)
            } catch (re: RuntimeException) {
            }
            currentCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT
        }
        return camera
    }

    private fun openCamera(cameraId: Int): Camera? {
        return try {
            Camera.open(cameraId)
        } catch (re: RuntimeException) {
            null
        }
    }

    /**
     * Does nothing without a surface; the preview size is applied before the transform is
     * computed, since calculateTextureTransform reads bestPreviewSize.
     */
    private fun preview(previewCamera: Camera) {
        surfaceTexture?.let {
            val param = previewCamera.parameters
            param?.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
            camera?.let { cameraTemp -> initFromCameraParameters(cameraTemp) }
            calculateTextureTransform()?.let { textureView?.setTransform(it) }
            // The display is always rotated 90 degrees, whatever camera is open.
            previewCamera.setDisplayOrientation(90)
            try {
                previewCamera.setPreviewTexture(it)
                previewCamera.startPreview()
            } catch (e: IOException) {
                Log.logger().error(e.stackTrace.toString())
            }
            // Any pending focus is cancelled and the flag reset; the flag turns true only when the
            // new autofocus succeeds.
            previewCamera.cancelAutoFocus()
            previewCallback.isAutoFocus = false
            previewCamera.setPreviewCallback(previewCallback)
            previewCamera.autoFocus(object : Camera.AutoFocusCallback {
                override fun onAutoFocus(success: Boolean, camera: Camera?) {
                    if (success) {
                        previewCallback.isAutoFocus = true
                    }
                }

            })
        }
    }

    /**
     * Chooses a preview size for the current screen and writes it back with setParameters.
     */
    fun initFromCameraParameters(camera: Camera) {
        val manager = getScreenResolution()
        val parameters = camera.parameters

        val theScreenResolution = manager
        bestPreviewSize = findBestPreviewSizeValue(parameters, theScreenResolution)
        bestPreviewSize?.let {
            parameters.setPreviewSize(it.x, it.y)
            camera.setParameters(parameters)
        }
    }

    /**
     * Keeps sizes of at least MIN_PREVIEW_PIXELS whose aspect ratio is within
     * MAX_ASPECT_DISTORTION of the screen's, returns an exact match at once, otherwise the largest
     * kept size, otherwise the camera's current size. Example with a 1080x1920 screen (ratio
     * 1.778): 1920x1080 matches exactly; 640x480 (1.333) and 320x240 (too few pixels) are dropped.
     */
    private fun findBestPreviewSizeValue(parameters: Camera.Parameters, screenResolution: Point): Point {
        val previewSizesString = parameters.supportedPreviewSizes
        // A null list falls back to the current preview size; an exception is thrown if that is
        // missing too.
        if (previewSizesString == null) {
            Log.logger().info("PreviewHelperForCamera1","Device returned no supported preview sizes; using default")
            val defaultSize = parameters.previewSize ?: throw IllegalStateException("Parameters contained no preview size!")
            return Point(defaultSize.width, defaultSize.height)
        }
        // Copied so the removals below leave the list from parameters untouched.
        val supportedPreviewSizes = ArrayList(previewSizesString)

        // Sort by size, descending
        Collections.sort(supportedPreviewSizes, Comparator<Camera.Size> { a, b ->
            val aPixels = a.height * a.width
            // Equal pixel counts return 0, and Collections.sort is stable, so ties keep the
            // camera's order.
            val bPixels = b.height * b.width
            if (bPixels < aPixels) {
                return@Comparator -1
            }
            if (bPixels > aPixels) {
                return@Comparator 1
            }
            0
        })
        var bestSize: Camera.Size? = null
        // The screen is also taken longer side first, as the candidates are below.
        val screenLong = Math.max(screenResolution.x, screenResolution.y)
        val screenShort = Math.min(screenResolution.x, screenResolution.y)
        val screenAspectRatio = screenLong.toDouble() / screenShort.toDouble()
        val it2 = supportedPreviewSizes.iterator()
        while (it2.hasNext()) {
            val supportedPreviewSize = it2.next()
            val realWidth = supportedPreviewSize.width
            val realHeight = supportedPreviewSize.height
            if (realWidth * realHeight < MIN_PREVIEW_PIXELS) {
                it2.remove()
                continue
            }
            // Each candidate is compared in landscape form, long side first.
            val isCandidatePortrait = realWidth < realHeight
            val maybeFlippedWidth = if (isCandidatePortrait) realHeight else realWidth
            val maybeFlippedHeight = if (isCandidatePortrait) realWidth else realHeight
            val aspectRatio = maybeFlippedWidth.toDouble() / maybeFlippedHeight.toDouble()
            val distortion = Math.abs(aspectRatio - screenAspectRatio)
            if (distortion > MAX_ASPECT_DISTORTION) {
                it2.remove()
                continue
            }
            if (maybeFlippedWidth == screenLong && maybeFlippedHeight == screenShort) {
                // The match is returned in the orientation the camera reported, not flipped.
                val exactPoint = Point(realWidth, realHeight)
                Log.logger().info("PreviewHelperForCamera1", "Found preview size exactly matching screen size: " + exactPoint)
                return exactPoint
            }
        }
        if (!supportedPreviewSizes.isEmpty()) {
             // After sorting and removal, index 0 is the largest surviving size.
             bestSize = supportedPreviewSizes[0]
            val largestSize = Point(bestSize.width, bestSize.height)
            Log.logger().info("PreviewHelperForCamera1", "Using largest suitable preview size: " + largestSize)
            return largestSize
        }
        // Reached when every supported size was removed.
        val defaultSize = parameters.previewSize ?: throw IllegalStateException("Parameters contained no preview size!")
        val defaultResult = Point(defaultSize.width, defaultSize.height)
        Log.logger().info("PreviewHelperForCamera1", "No suitable preview sizes, using default: $defaultResult")
        return defaultResult
    }

    /**
     * Returns null until bestPreviewSize is set; rotation holds the screen width and height the
     * screen height.
     */
    private fun calculateTextureTransform(): Matrix? {
        val rotation = getScreenResolution().x
        val height = getScreenResolution().y
        val height2 = bestPreviewSize?.y
        val width2 = bestPreviewSize?.x
        var matrix: Matrix? = null
        if (height2 != null && width2 != null) {
            val ratio_surface = height2.toFloat() / width2.toFloat()
            val ratio_preview = rotation.toFloat() / height.toFloat()
            var scaleX = 1f
            var scaleY = 1f
            // The preview is drawn rotated 90 degrees, so the comparison uses height over width of
            // the preview size against screen width over height. Example: preview 1920x1080 gives
            // 0.5625, a 1080x2160 screen gives 0.5, so scaleY (the horizontal scale) becomes 1.125.
            if (ratio_preview < ratio_surface) {
                scaleY = ratio_surface / ratio_preview
            } else {
                scaleX = ratio_preview / ratio_surface
            }
            matrix = Matrix()
            matrix.postScale(scaleY, scaleX)
            // Centers the scaled image: with a 1080-wide screen and horizontal scale 1.125, dx =
            // (1080 - 1215) / 2 = -67.5, cropping both sides equally.
            matrix.postTranslate((rotation - rotation * scaleY) / 2, (height - height * scaleX) / 2)
        }
        return matrix
    }

    /**
     * Queried afresh on every call, so it follows the display size at that moment.
     */
    private fun getScreenResolution(): Point {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = manager.defaultDisplay
        // 获取屏幕分辨率
        val point = Point()
        defaultDisplay.getSize(point)
        Log.logger().info("PreviewHelperForCamera1", "screenWidth=" + point.x + ",screenHeight=" + point.y)
        return point
    }

    /**
     * Returns true at the first camera whose facing matches, false when there are no cameras.
     */
    private fun checkCameraFacing(facing: Int): Boolean {
        val cameraCount = Camera.getNumberOfCameras()
        val info = Camera.CameraInfo()
        if (cameraCount == 0) {
            return false
        }
        for (i in 0 until cameraCount) {
            Camera.getCameraInfo(i, info)
            if (facing == info.facing) {
                return true
            }
        }
        return false
    }

    @SuppressLint("NewApi")
    private fun configMediaRecorder(mediaRecorder: MediaRecorder) {
        camera?.unlock()
        mediaRecorder.setCamera(camera)
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA)
        // Uses the first profile available of 1080p, 720p and 480p; if none exists, no profile is
        // set.
        when {
            CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P) -> {
                mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_1080P))
            }
            CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P) -> {
                mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_720P))
            }
            CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P) -> {
                mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P))
            }
        }
        // Set after the profile, so it overrides the profile's channel count with mono.
        mediaRecorder.setAudioChannels(1)
        // The hint is 90 for the back camera and 270 for the front one.
        val orientation = when (currentCameraFacing) {
            Camera.CameraInfo.CAMERA_FACING_BACK -> 90
            Camera.CameraInfo.CAMERA_FACING_FRONT -> 270
            else -> 90
        }
        mediaRecorder.setOrientationHint(orientation)
        // Recording is limited to 60000 ms.
        mediaRecorder.setMaxDuration(60 * 1000)
        val surface = Surface(surfaceTexture)
        mediaRecorder.setPreviewDisplay(surface)
        val pathLocal = rootPath + File.separator + "uplus"
        val file = File(pathLocal)
        if (!file.exists()) {
            file.mkdirs()
        }
        // The name is "Uplus", the current epoch milliseconds and ".mp4".
        val name = "Uplus" + System.currentTimeMillis() + ".mp4"
        filePath = pathLocal + File.separator + name
        mediaRecorder.setOutputFile(filePath)
    }

    /**
     * Builds a file-scheme Uri directly from the path.
     */
    private fun createFileUri(filePath: String): Uri {
        val file = File(filePath)
        return Uri.fromFile(file)
    }

    private fun updateGallery(filePath: String) {
        // Asks the media scanner to index the new file so gallery apps can list it.
        val scannerIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        scannerIntent.data = createFileUri(filePath)
        context.sendBroadcast(scannerIntent)
    }

}
