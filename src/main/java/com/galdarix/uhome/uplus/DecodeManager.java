/*
 * Coordinates camera scanning: start launches a DecodeThread, begins the camera preview and asks
 * for the first frame to go to that thread's handler, and quitSynchronously stops the preview and
 * ends the thread. Decoded text from the handler comes back through this class's decode and is
 * forwarded to the DecodeInterface. create and destroy attach and detach that interface as a
 * surface callback. decodeFile decodes a single image with a separate handler.
 */
package com.galdarix.uhome.uplus;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.galdarix.uhome.uplus.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 二维码解码器,默认开启后连续扫描,扫描到结果后不会停止扫描.
 *          如果想要关闭扫描请调用quitSynchronously();
 */
public final class DecodeManager implements ScanResultInterface{

    private CameraManager cameraManager;

    private DecodeThread decodeThread;

    private DecodeInterface decodeInterface;

    public DecodeManager(CameraManager cameraManager,DecodeInterface decodeInterface) {
        if (cameraManager == null) {
            throw new RuntimeException("CameraManager must be exist!");
        }
        this.cameraManager = cameraManager;

        if (decodeInterface == null) {
            throw new RuntimeException("ZcodeListener must be exist!");
        }
        this.decodeInterface = decodeInterface;
    }

    /**
     * 解码器初始化
     */
    public void create(SurfaceHolder holder) {
        holder.addCallback(decodeInterface);
    }

    /**
     * 销毁解码器
     */
    public void destroy(SurfaceHolder holder) {
        holder.removeCallback(decodeInterface);
    }

    /**
     * 开启解码器,默认连续扫描,扫描到信息后不会停止扫描
     */
    public void start() {
        // getHandler below blocks until the new thread has built its handler, so the frame request
        // gets a ready handler unless that wait is interrupted.
        decodeThread = new DecodeThread(cameraManager,this);
        decodeThread.start();

        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(decodeThread.getHandler(),Constant.What.DECODE);
    }

    public void quitSynchronously() {
        // Does nothing if start was never called.
        if (decodeThread != null && decodeThread.getHandler() != null) {
            cameraManager.stopPreview();

            // QUIT makes the decode thread leave its looper; the join waits at most 500 ms, and
            // the method returns even if the thread is still running.
            Message quit = Message.obtain(decodeThread.getHandler(), Constant.What.QUIT);
            quit.copyFrom(quit);
            quit.sendToTarget();
            try {
                // Wait at most half a second
                decodeThread.join(500L);
            } catch (InterruptedException e) {
                e.fillInStackTrace();
            }
        }
    }

    public void decodeFile(Context context, Uri uri){

        Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        decodeFormats.addAll(DecodeFormat.PRODUCT_FORMATS);
        decodeFormats.addAll(DecodeFormat.INDUSTRIAL_FORMATS);
        decodeFormats.addAll(DecodeFormat.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormat.DATA_MATRIX_FORMATS);
        decodeFormats.addAll(DecodeFormat.AZTEC_FORMATS);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        // DecodeHandler is a Handler built with no Looper argument, so decodeFile must run on a
        // thread that has a Looper, such as the main thread.
        DecodeHandler handler = new DecodeHandler(cameraManager,this,hints);
        handler.decode(context,uri);
    }

    @Override
    public void decode(String data) {
        if (decodeInterface != null){
            decodeInterface.decode(data);
        }
    }


}
