/*
 * Robolectric tests of the recorder bridge calls on a container page started after
 * MediaNebula.start(). Audio recording goes through startRecord, stopRecord and getAttr, with the
 * test itself writing the recorded bytes and registering the duration, since the shadows produce
 * none. The amr test reaches the page's audio module through private fields to read the rates set
 * on its MediaRecorder. The video test opens the recording page as a second H5Activity and returns
 * its result with VirtualDomain.goBackWithResult before the first page resumes and answers.
 */
package com.galdarix.uhome.uplus.nebula;

import static com.galdarix.uhome.uplus.nebula.NebulaStart.call;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.param;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.galdarix.uhome.nebula.recorder.audio.UpAudioRecorderModule;
import com.galdarix.uhome.uplus.plugins.video.recorder.UpVideoRecorderPlugin;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NebulaRecorderModuleTest {

    /**
     * The Robolectric application, used to grant permissions, find the cache directory and read
     * started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A recording starts and stops into the app's cache with the name the page gave; its
     * attributes are the duration and length of what the microphone recorded; a wrong format
     * answers 200001.
     */
    @Test
    public void audioRecording() throws IOException {
        MediaNebula.start();
        // RECORD_AUDIO is granted before startRecord; both recording tests grant it first.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        H5PageImpl page = NebulaStart.openPage("https://virtual.host.example/recorder/index.html");

        // Only the file name of savePath is kept: "voice/note.aac" is recorded as note.aac
        // directly in the external cache directory.
        assertEquals("000000", call(page, "startRecord", param("savePath", "voice/note.aac", "format", "aac")).getString("retCode"));
        // the microphone's sound lands in the recorder's file
        File recorded = new File(app.getExternalCacheDir(), "note.aac");
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            // The shadow recorder writes no data, so 4800 bytes stand in for the sound; getAttr
            // later reports this as length 4800.
            out.write(new byte[4800]);
        }
        JSONObject stopped = call(page, "stopRecord", null);
        assertEquals(stopped.toJSONString(), "000000", stopped.getString("retCode"));
        assertEquals(recorded.getPath(), stopped.getJSONObject("retData").getString("fullPath"));

        // ShadowMediaPlayer knows no media by default; registering 1500 ms for the file's path
        // lets getAttr read a duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        // getAttr takes the same relative path as startRecord and finds the file in the cache
        // directory.
        H5BridgeContext attr = page.sendEvent("getAttr", param("path", "voice/note.aac"));
        waitFor(() -> attr.getResults().size() == 1);
        JSONObject attributes = attr.getResults().get(0);
        assertEquals(attributes.toJSONString(), "000000", attributes.getString("retCode"));
        assertEquals(1500, attributes.getJSONObject("retData").getIntValue("duration"));
        assertEquals(4800, attributes.getJSONObject("retData").getLongValue("length"));

        // wav is not an accepted format, so startRecord answers 200001.
        assertEquals("200001", call(page, "startRecord", param("savePath", "voice/x.wav", "format", "wav")).getString("retCode"));
    }

    /** An amr recording asks the AMR-WB encoder for its 16 kHz sample rate and a bit rate it has. */
    @Test
    public void amrRecordingUsesAmrWbRates() throws ReflectiveOperationException {
        MediaNebula.start();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        H5PageImpl page = NebulaStart.openPage("https://virtual.host.example/recorder/index.html");

        assertEquals("000000", call(page, "startRecord", param("savePath", "voice/note.amr", "format", "amr")).getString("retCode"));
        // The page's private "plugins" map holds the registered plugins as keys; the audio
        // recorder module is picked out of them.
        Object module = ((Map<?, ?>) field(page, "plugins")).keySet().stream()
                .filter(plugin -> plugin instanceof UpAudioRecorderModule).findFirst().get();
        // The module's plugin holds the MediaRecorder, and its shadow exposes the values set on
        // it.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field(field(module, "upAudioRecorderPlugin"), "mRecorder"));
        assertEquals(16000, recorder.getAudioSamplingRate());
        assertEquals(23850, recorder.getAudioEncodingBitRate());
    }

    /**
     * getDeclaredField looks only at the runtime class, so a field declared on a superclass throws
     * NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The video recorder opens the recording page and answers the video it recorded. */
    @Test
    public void videoRecorderStart() {
        MediaNebula.start();
        // Built directly rather than through openPage, so the test keeps the controller it needs
        // to stop and restart the page.
        ActivityController<H5Activity> h5 = Robolectric.buildActivity(H5Activity.class,
                new Intent(app, H5Activity.class).putExtra("url", "https://virtual.host.example/recorder/video.html")).setup();
        H5BridgeContext answer = h5.get().getH5Page().sendEvent("startRecorder", param("time", 15000));

        Intent[] recordingPage = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // String.valueOf turns a missing url extra into "null", so intents without one are
            // skipped instead of throwing.
            if (next != null && String.valueOf(next.getStringExtra("url")).startsWith(UpVideoRecorderPlugin.VIDEO_RECORDER_URL)) {
                recordingPage[0] = next;
            }
            return recordingPage[0] != null;
        });
        // The first page is stopped, as it would be once the recording page covers it.
        h5.pause().stop();
        // the recording page (an H5 page) records and goes back with its video
        ActivityController<H5Activity> recorder = Robolectric.buildActivity(H5Activity.class, recordingPage[0]).setup();
        File video = new File(app.getExternalCacheDir(), "clip.mp4");
        // The recording page returns the video path and the video type in the result bundle.
        VirtualDomain.getInstance().goBackWithResult(MediaNebula.bundle(UpVideoRecorderPlugin.KEY_VIDEO_PATH, video.getPath(),
                UpVideoRecorderPlugin.KEY_TYPE, UpVideoRecorderPlugin.TYPE_VIDEO));
        recorder.pause().stop().destroy();
        // The first page is restarted and resumed before the test waits for the answer.
        h5.restart().resume();

        waitFor(() -> answer.getResults().size() == 1);
        JSONObject result = answer.getResults().get(0);
        assertEquals(result.toJSONString(), "000000", result.getString("retCode"));
        assertEquals("video", result.getJSONObject("retData").getString("type"));
        // The answer carries the path as a file URI, as Uri.fromFile builds it from clip.mp4's
        // path.
        assertEquals(Uri.fromFile(video).toString(), result.getJSONObject("retData").getString("data"));
    }
}
