/*
 * Drives the video record module from its VDN URL: recording through the record page into the
 * preview page, picking a clip from the downloads provider, and ending a recording by a cancelled
 * touch. The Recorder shadow keeps the path the page records to, so tests can register a duration
 * for that file with ShadowMediaMetadataRetriever before the recording stops. Each test starts the
 * app, runs VideoRecordModuleInit and adds a back camera. openRecordPage fires the TextureView's
 * surface callback, which Robolectric never calls itself.
 */
package com.galdarix.uhome.uplus.videorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.galdarix.uhome.sybird.application.init.VideoRecordModuleInit;
import com.galdarix.uhome.uplus.upscan.ScanAppStart;
import com.galdarix.uhome.uplus.videorecord.preview.PreviewActivity;
import com.galdarix.uhome.uplus.videorecord.record.RecordActionView;
import com.galdarix.uhome.uplus.videorecord.record.RecordActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** Recording a video and previewing it, from the record page's VDN URL (registered by VideoRecordModuleInit). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoRecordInjectionTest.Recorder.class)
public class VideoRecordInjectionTest {

    /** Robolectric's recorder, remembering where the page records to. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * Static, so it holds the last path set in the process. It is only set once recording
         * starts, which is why tests read it after ACTION_DOWN.
         */
        static String output;

        @Implementation
        @Override
        protected void setOutputFile(String path) {
            // super keeps the shadow's own record of the path.
            super.setOutputFile(path);
            output = path;
        }
    }

    private Application app;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ScanAppStart.start(app);
        new VideoRecordModuleInit().initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as back-facing so the page and Camera.open(0) find a camera.
        ShadowCamera.addCameraInfo(0, back);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Builds a touch at (10, 10) inside the view, with down time and event time equal.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    private RecordActivity openRecordPage() {
        VirtualDomain.getInstance().goToPage("https://video-app.example/app/video/record.html");
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextureView texture = record.findViewById(R.id.textureView);
        // Robolectric does not create the texture surface, so the listener is called by hand with
        // a 320x470 portrait size.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
        return record;
    }

    @Test
    public void recordedVideoIsPreviewed() {
        // the back camera also offers 1280x960 (4:3, near the 320x470 portrait screen's shape)
        Camera.Parameters params = Camera.open(0).getParameters();
        shadowOf(params).addSupportedPreviewSize(1280, 960);
        RecordActivity record = openRecordPage();
        // 1280 was chosen from the supported sizes once 1280x960 was offered.
        assertEquals(1280, params.getPreviewSize().width);
        // the preview, scaled to fill the screen, stays centred
        Matrix transform = ((TextureView) record.findViewById(R.id.textureView)).getTransform(null);
        // (160, 235) is the centre of the 320x470 view. It maps to itself within half a pixel when
        // the scaling is about the centre.
        float[] centre = {160, 235};
        transform.mapPoints(centre);
        assertEquals(160, centre[0], 0.5);
        assertEquals(235, centre[1], 0.5);

        View button = record.findViewById(R.id.ivRecord);
        touch(button, MotionEvent.ACTION_DOWN);
        // The album button is hidden while recording.
        assertEquals(View.INVISIBLE, record.findViewById(R.id.ivAlbum).getVisibility());
        // the camera records five seconds
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(new File(Recorder.output))),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // Releasing the button stops recording and starts the preview page with the recorded file.
        touch(button, MotionEvent.ACTION_UP);

        Intent preview = shadowOf(record).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        PreviewActivity page = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        ShadowVideoView video = shadowOf((android.widget.VideoView) page.findViewById(R.id.vv_album_video));
        assertEquals(Recorder.output, video.getVideoPath());
        // The preview plays the recorded file at once.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // "next" hands the video on and closes both pages
        page.findViewById(R.id.tv_next).performClick();
        assertTrue(page.isFinishing());
        assertTrue(record.isFinishing());

        // the progress ring started again still runs to its end
        boolean[] finished = {false};
        RecordActionView ring = (RecordActionView) button;
        // The array lets the lambda set a flag. The ring is started twice, and after 1100 ms of
        // idling at least one callback must have run.
        ring.start(1000, () -> finished[0] = true);
        ring.start(1000, () -> finished[0] = true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(finished[0]);
    }

    @Test
    public void videoFromDownloadsIsPreviewed() {
        // Registers a downloads documents provider with a DocumentsContract filter, so the picked
        // URI below resolves to that provider.
        ProviderInfo downloads = new ProviderInfo();
        downloads.authority = "com.android.providers.downloads.documents";
        downloads.packageName = "com.android.providers.downloads";
        downloads.name = "DownloadStorageProvider";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(
                new ComponentName(downloads.packageName, downloads.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A 5000 ms duration is registered for this path before the page reads it.
        String path = "/storage/emulated/0/Download/clip.mp4";
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(new File(path))),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");

        RecordActivity record = openRecordPage();
        record.findViewById(R.id.ivAlbum).performClick();
        Intent pick = shadowOf(record).getNextStartedActivity();
        shadowOf(record).receiveResult(pick, RecordActivity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri(downloads.authority, "raw:" + path)));
        assertEquals(path, shadowOf(record).getNextStartedActivity().getStringExtra("file_path"));
    }

    @Test
    public void cancelledTouchEndsRecording() {
        // The page's recorder is set up here before the cancelled touch.
        RecordActivity record = openRecordPage();
        View button = record.findViewById(R.id.ivRecord);
        touch(button, MotionEvent.ACTION_DOWN);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(new File(Recorder.output))),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // ACTION_CANCEL ends the recording the same way as ACTION_UP and opens the preview.
        touch(button, MotionEvent.ACTION_CANCEL);
        assertEquals(PreviewActivity.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());
    }
}
