/*
 * Runs scan engine control on one background HandlerThread: every setter and action posts a task
 * to its Looper, so the scan service, context, callback producer and beep player are read and
 * written only on that thread, in posting order. setBqcScanService must be posted before
 * registerAllEngine, enableScan, setScanType or disableScan, since those tasks call the service
 * directly. registerAllEngine and shootSound do nothing until setContext has supplied a producer
 * and context. removeContext clears both and releases the beep player, and destroy quits the
 * looper, dropping any tasks still queued.
 */
package com.galdarix.uhome.uplus.upscan.handler;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.mascanengine.MaScanEngineService;
import com.galdarix.uhome.uplus.upscan.R;

public class ScanHandler {

    private HandlerThread scanHandlerThread;
    private Handler       scanHandler;
    private MediaPlayer   shootMP;
    private Context       context;
    public ScanHandler() {
        // The thread is started before the Handler is built because getLooper needs a running
        // thread to return its looper.
        scanHandlerThread = new HandlerThread("upscan-ScanHandler", Process.THREAD_PRIORITY_BACKGROUND);
        scanHandlerThread.start();
        scanHandler = new Handler(scanHandlerThread.getLooper());
    }

    public void destroy() {
        scanHandlerThread.quit();
    }

    /**
     * Written and read only on the handler thread, so no locking is needed.
     */
    private BQCScanService bqcScanService;

    private ScanResultCallbackProducer scanResultCallbackProducer;

    public void setBqcScanService(BQCScanService bqcScanService) {
        // The assignment is posted rather than made directly so it stays ordered with the later
        // tasks that use the service.
        scanHandler.post(() -> {
            this.bqcScanService = bqcScanService;
        });

    }

    public interface ScanResultCallbackProducer {
        BQCScanEngine.EngineCallback makeScanResultCallback(ScanType engineType);
    }

    /**
     * With a single value, toBqcScanType returns MA in every case, and getType falls back to
     * SCAN_MA for any unmatched or null string.
     */
    public enum ScanType {
        SCAN_MA("MA");

        private String value;

        ScanType(String value) {
            this.value = value;
        }

        public String toBqcScanType() {
            switch (this) {
                case SCAN_MA:
                    return "MA";
                default:
                    return "MA";
            }
        }

        public static ScanType getType(String value) {
            for (final ScanType type : values())
                if (TextUtils.equals(type.value, value)) return type;
            return SCAN_MA;
        }

    }

    public void registerAllEngine() {
        scanHandler.post(() -> {
            // After removeContext clears the producer, registration is skipped, since there would
            // be no callback to register.
            if (scanResultCallbackProducer == null) {
                return;
            }

            // Looks up the MA engine service from the framework's micro application context and
            // registers its engine class together with the callback the producer builds for
            // SCAN_MA.
            MaScanEngineService maScanEngineService = (MaScanEngineService) LauncherApplicationAgent.getInstance()
                                                                                                    .getMicroApplicationContext()
                                                                                                    .findServiceByInterface(
                                                                                                            MaScanEngineService.class
                                                                                                                    .getName());

            bqcScanService.regScanEngine(ScanType.SCAN_MA.toBqcScanType(), maScanEngineService.getEngineClazz(), scanResultCallbackProducer.makeScanResultCallback(ScanType.SCAN_MA));
        });
    }

    public void enableScan() {
        scanHandler.post(() -> {
            bqcScanService.setScanEnable(true);
        });
    }

    public void setScanType(ScanType type) {
        scanHandler.post(() -> {
            bqcScanService.setScanType(type.toBqcScanType());
        });
    }

    public void disableScan() {
        scanHandler.post(() -> {
            bqcScanService.setScanEnable(false);
        });
    }

    public void shootSound() {

        scanHandler.post(() -> {
            if (context == null) {
                return;
            }

            AudioManager audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The beep plays only when the notification stream volume is not zero; the player is
            // created once and reused, and if create returns null nothing plays and creation is
            // tried again on the next call.
            if (audioService != null && audioService.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                if (shootMP == null) {
                    shootMP = MediaPlayer.create(context, R.raw.beep);
                }

                if (shootMP != null) {
                    shootMP.start();
                }
            }
        });
    }

    /**
     * Releasing and nulling the player lets a later setContext and shootSound create a fresh one
     * for the new context.
     */
    public void removeContext() {
        scanHandler.post(() -> {
            context = null;
            scanResultCallbackProducer = null;

            if (shootMP != null) {
                shootMP.release();
                shootMP = null;
            }
        });
    }

    public void setContext(Context context, ScanResultCallbackProducer scanResultCallbackProducer) {
        scanHandler.post(() -> {
            this.context = context;
            this.scanResultCallbackProducer = scanResultCallbackProducer;
        });
    }


}
