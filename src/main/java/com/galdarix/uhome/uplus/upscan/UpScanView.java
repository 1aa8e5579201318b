/*
 * Hosts a camera preview and a scan overlay in a FrameLayout, drives a BQC scan service for live
 * code scanning, and also decodes codes from picked images. Callers construct the view, set the
 * listener, call initViewAndComponent, and then call startScan. The camera callbacks carry on the
 * setup. onParametersSetted moves to the main thread to attach the preview surface and enable the
 * scan engines, and each preview frame schedules initScanRect there. Results, tip clicks and
 * gallery requests go to UpScanViewListener. The isScanning flag gates stop, restart and some
 * callbacks, and destroy cancels pending main-thread work.
 */
package com.galdarix.uhome.uplus.upscan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.phone.scancode.export.adapter.MPRecognizeType;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;
import com.alipay.android.phone.scancode.export.adapter.MPScanner;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.BQCScanService;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.upscan.handler.ScanHandler;
import com.galdarix.uhome.uplus.upscan.util.ScanUtil;
import com.galdarix.uhome.uplus.upscan.widget.APTextureView;
import com.galdarix.uhome.uplus.upscan.widget.ScanView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class UpScanView extends FrameLayout implements BQCScanCallback {
    private APTextureView surfaceView;
    private ScanView scanView;
    /**
     * Computed from the first preview frame handled while scanning, then reused for later frames.
     */
    private Rect  scanRect;
    private CameraHandler cameraHandler;
    private ScanHandler scanHandler;
    UpScanViewListener        upScanViewListener;
    private Activity activity;
    private ImageView galleryBtn;
    private ImageView torchBtn;
    private TextView tipTv;
    private BQCScanService bqcScanService;
    /**
     * Starts true; startScan sets it true before opening the camera, and a failed start, stopScan
     * or restartScan sets it false.
     */
    private        boolean               isScanning           = true;
    /**
     * Camera handle received in onParametersSetted and passed to release; it stays -1 until that
     * callback's main-thread work has run.
     */
    private        long                  postcode             = -1;
    /**
     * Collects the main-thread subscriptions from the camera callbacks so that destroy can cancel
     * any still pending.
     */
    private        CompositeDisposable   compositeDisposable  = new CompositeDisposable();
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Log.logger().debug("scan tips click");
            if(upScanViewListener != null) {
                upScanViewListener.onTipTextClick();
            }
        }
    };

    public UpScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before startScan and before any method that touches the views or the scan service,
     * because those fields are null until it runs. The activity must be set before initComponent,
     * since the scan handler is given it.
     */
    public void initViewAndComponent(Activity activity) {
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.upscan_layout_scan_view, this);
        surfaceView = this.findViewById(R.id.up_surface_view);
        scanView = this.findViewById(R.id.up_scan_view);
        galleryBtn = scanView.findViewById(R.id.gallery);
        torchBtn = scanView.findViewById(R.id.torch);
        tipTv = scanView.findViewById(R.id.tip_tv);
        galleryBtn.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if(upScanViewListener != null) {
                upScanViewListener.openGallery();
            }
        });
        torchBtn.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            switchTorch();
        });
        initComponent();
    }

    private void initComponent() {
        initScanService();
        initScanHandler();
        // The camera handler comes from the scan service, so initScanService has to run first.
        cameraHandler = bqcScanService.getCameraHandler();
    }

    public void initScanService() {
        bqcScanService = (BQCScanService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(BQCScanService.class.getName());
        bqcScanService.setEngineParameters(null);
    }

    private void initScanHandler() {
        scanHandler = new ScanHandler();
        scanHandler.setBqcScanService(bqcScanService);
        // Factory that returns a result callback only for SCAN_MA; any other scan type gets null.
        scanHandler.setContext(activity, type -> {
            MaScanCallback handleCallBack = null;
            if (type == ScanHandler.ScanType.SCAN_MA) {
                handleCallBack = (MultiMaScanResult result) -> {
                    // Scanning is disabled before the result is reported, so one enable yields one
                    // result. Only the first entry of maScanResults is passed on, on the UI
                    // thread; without a listener, scanning is still disabled and the sound still
                    // plays.
                    bqcScanService.setScanEnable(false);
                    scanHandler.shootSound();
                    if(upScanViewListener != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                upScanViewListener.showScanResult(result.maScanResults[0].text);
                            }
                        });
                    }
                };
            }
            return handleCallBack;
        });
    }

    private void initScanRect(BQCScanService bqcScanService) {
        // A finishing activity skips both the rect setup and the region update.
        if (activity.isFinishing()) {
            return;
        }
        if (scanRect == null) {
            scanRect = scanView.getScanRect(bqcScanService.getCamera(),
                scanView.getWidth(), scanView.getHeight());
            float cropWidth = scanView.getCropWidth();
            Log.logger().debug( "cropWidth: " + cropWidth);
            if (cropWidth > 0) {
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                float width = wm.getDefaultDisplay().getWidth();
                float height = wm.getDefaultDisplay().getHeight();
                // Scale is display width over crop width, clamped to between 1 and 1.5: with a
                // width of 1080, a crop of 900 gives 1.2, a crop of 600 gives 1.8 and is cut to
                // 1.5, and a crop of 1200 gives 0.9 and is raised to 1.
                float previewScale = width / cropWidth;
                if(previewScale < 1) {
                    previewScale = 1;
                }
                if(previewScale > 1.5) {
                    previewScale = 1.5f;
                }
                Log.logger().debug("previewScale: " + previewScale);
                //放大一定倍数 以全屏展示
                Matrix matrix = new Matrix();
                // Scaling about the display centre enlarges the preview evenly on all sides.
                matrix.setScale(previewScale, previewScale, width / 2, height / 2);
                surfaceView.setTransform(matrix);
            }
        }
        // The region is set again on every call, even when the cached rect is reused.
        bqcScanService.setScanRegion(scanRect);
    }

    public void startScan() {
       try {
           isScanning = true;
           // Registers this view as the BQC callback, so the rest of the setup continues in
           // onParametersSetted and the preview callbacks. On an exception the flag is reset, so
           // stopScan will not try to close a camera that never opened.
           cameraHandler.init(activity, this);
           cameraHandler.openCamera();
       } catch (Exception e) {
           isScanning = false;
           Log.logger().debug( "UpScanView startScan error 2");
       }
    }

    public void stopScan() {
        // Guarded by the flag, so repeated calls do nothing; release uses the postcode from
        // onParametersSetted.
        if(isScanning) {
            isScanning = false;
            scanView.onStopScan();
            cameraHandler.closeCamera();
            scanHandler.disableScan();
            cameraHandler.release(postcode);
        }
    }

    public void setTipsContent(String tipsText, int start, int end, int colorResId) {
        // Returns without changes if the text is empty or either index is past its end, e.g. with
        // "Can't scan? Tap here" (length 20), end 21 is rejected and start 12 with end 20 is
        // accepted.
        if (TextUtils.isEmpty(tipsText) || start > tipsText.length() || end > tipsText.length()) {
            return;
        }
        // 创建一个 SpannableString对象
        SpannableString sp = new SpannableString(tipsText);
        // 添加colorSpan点击事件
        sp.setSpan(new Clickable(clickListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(colorResId)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文本
        tipTv.setText(sp);
        //使可点击文字生效
        tipTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Span that forwards taps to the given listener and keeps the span's colour but removes the
     * default link underline.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {// 去掉下划线
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * An unreadable image reports an empty string on the caller's thread. Otherwise, decoding runs
     * on a new thread named scanFromUri and the listener is called on that thread, not the UI
     * thread. It recognises QR, bar, DM and PDF417 codes, and a listener must be set, since none
     * of these calls checks it for null.
     */
    public void scanFromUri(Uri uri) {
        Bitmap bitmap = ScanUtil.uri2Bitmap(activity, uri);
        MPScanner scanner = new MPScanner(activity);
        scanner.setRecognizeType(MPRecognizeType.QR_CODE, MPRecognizeType.BAR_CODE, MPRecognizeType.DM_CODE, MPRecognizeType.PDF417_CODE);
        if (bitmap == null) {
            upScanViewListener.showScanResult("");
            scanner.release();
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    MPScanResult r = scanner.scanFromBitmap(bitmap);
                    upScanViewListener.showScanResult(r.getText());
                    scanner.release();
                }
            }, "scanFromUri").start();
        }
    }

    /**
     * Toggles from the service's current torch state and mirrors the new state in the button's
     * selected state; nothing happens before the service exists.
     */
    public void switchTorch() {
        if(bqcScanService != null) {
            boolean isOpen = bqcScanService.isTorchOn();
            bqcScanService.setTorch(!isOpen);
            torchBtn.setSelected(!isOpen);
        }
    }

    public boolean isScanning() {
        return isScanning;
    }

    @Override
    public void onParametersSetted(long i) {
        // The callback's work is moved to the main thread. There it stores the camera handle,
        // attaches the preview surface, registers the engines, selects SCAN_MA, enables scanning
        // and starts the overlay animation.
        Disposable subscribe = Observable.just(i)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(l -> {
                postcode = l;
                bqcScanService.setDisplay(surfaceView);
                cameraHandler.onSurfaceViewAvailable();
                scanHandler.registerAllEngine();
                scanHandler.setScanType(ScanHandler.ScanType.SCAN_MA);
                scanHandler.enableScan();
                scanView.onStartScan();
            });
        compositeDisposable.add(subscribe);
    }

    @Override
    public void onSurfaceAvaliable() {
        // Forwards surface availability only while scanning and only after the service exists.
        if (isScanning && bqcScanService != null) {
            cameraHandler.onSurfaceViewAvailable();
        }
    }

    @Override
    public void onSurfaceUpdated() {
        Log.logger().debug("BQCScanCallback Surface update");
    }

    @Override
    public void onCameraOpened() {
        Log.logger().debug("BQCScanCallback Camera open");
    }

    @Override
    public void onPreOpenCamera() {
        Log.logger().debug("BQCScanCallback onPreOpenCamera");
    }

    @Override
    public void onStartingPreview() {
        Log.logger().debug("BQCScanCallback Preview");
    }

    @Override
    public void onPreviewFrameShow() {
        Log.logger().debug("BQCScanCallback onPreviewFrame");
        // Runs on every preview-frame callback while scanning, but the rect is computed only the
        // first time; later runs just reapply the region.
        if (isScanning) {
            // Emits one item so initScanRect runs on the UI thread.
            Disposable subscribe = Observable.just(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(empty -> initScanRect(bqcScanService));
            compositeDisposable.add(subscribe);
        }
    }

    @Override
    public void onError(BQCScanError bqcScanError) {
        Log.logger().debug("BQCScanCallback BQCScanError=" + bqcScanError.msg);
    }

    @Override
    public void onCameraAutoFocus(boolean success) {
        Log.logger().debug("BQCScanCallback onCameraAutoFocus=" + success);
    }

    @Override
    public void onOuterEnvDetected(boolean detected) {
        Log.logger().debug("BQCScanCallback onOuterEnvDetected=" + detected);
    }

    @Override
    public void onCameraReady() {
        Log.logger().debug("BQCScanCallback CameraReady=");
    }

    @Override
    public void onCameraClose() {
        Log.logger().debug("BQCScanCallback onCameraClose=");
    }

    @Override
    public void onCameraFrameRecognized(boolean recognized, long l) {
        Log.logger().debug("BQCScanCallback onCameraFrameRecognized=" + recognized + "  l=" + l);
    }

    @Override
    public void onEngineLoadSuccess() {
        Log.logger().debug("BQCScanCallback onEngineLoadSuccess=");
    }

    @Override
    public void onSetEnable() {
        Log.logger().debug("BQCScanCallback onSetEnable=");
    }

    @Override
    public void onCameraManualFocusResult(boolean b) {
        Log.logger().debug("BQCScanCallback onCameraManualFocusResult=" + b);
    }

    @Override
    public void onCameraParametersSetFailed() {
        Log.logger().debug("BQCScanCallback onCameraParametersSetFailed=");
    }

    public void setUpScanViewListener(UpScanViewListener upScanViewListener) {
        this.upScanViewListener = upScanViewListener;
    }

    /**
     * Stops the overlay, detaches and destroys the scan handler, and cancels pending main-thread
     * work; it does not close or release the camera, which is what stopScan does.
     */
    public void destroy() {
        if(scanView != null) {
            scanView.onStopScan();
        }
        if(scanHandler != null) {
            scanHandler.removeContext();
            scanHandler.destroy();
        }
        compositeDisposable.clear();
    }

    public void setTipsViewVisible(boolean visible) {
        // INVISIBLE hides the tip but keeps its layout space.
        int visibility = visible? View.VISIBLE : View.INVISIBLE;
        tipTv.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(tipTv, visibility);
    }

    public void setButtonVisible(boolean visible) {
        galleryBtn.setVisibility(visible? View.VISIBLE : View.INVISIBLE);
        torchBtn.setVisibility(visible? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Does the same camera teardown as stopScan, except that the overlay is left running, and then
     * always calls startScan, even when nothing was scanning before.
     */
    public void restartScan() {
        if(isScanning) {
            isScanning = false;
            cameraHandler.closeCamera();
            scanHandler.disableScan();
            cameraHandler.release(postcode);
        }
        startScan();
    }
}
