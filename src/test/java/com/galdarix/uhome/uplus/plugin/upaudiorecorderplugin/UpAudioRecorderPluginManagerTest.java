/*
 * Checks the audio-recorder plugin as an H5 (Nebula) page sees it. Starting a recording checks the
 * save path, stopping returns the recorded file, and an attribute read reports duration and
 * length. Set-up mirrors the app's initialise step and grants the recording and storage
 * permissions before any call. The test writes 4800 bytes into the recorder's file and registers a
 * 1500 ms duration for it with the shadow media player, so both attribute values can be asserted
 * exactly.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.manager.UpAudioRecorderPluginManager;
import com.galdarix.uhome.uppermission.PermissionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpAudioRecorderPluginManagerTest {

    /**
     * A recording starts into the app's cache at the page's fs:// path, stops with that file,
     * and its attributes are the duration and length of what was recorded; a path that is no .aac
     * answers 200002.
     */
    @Test
    public void audioRecordingForH5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpConfigManager.getInstance().init(app);
        PermissionManager.getInstance().initialize(app);
        // as UpPluginsInit.initialize
        PluginActionManager.initialize(app);
        UpAudioRecorderPluginManager.getInstance().init();
        // Granted before any call so that the permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginCalls h5 = new PluginCalls(PluginPlatform.Nebula, page);

        // A .wav save path is refused with 200002, and no recording starts.
        assertEquals("200002", h5.call("startAudioRecord", "{savePath:'fs://voice/x.wav'}").getString("retCode"));
        JSONObject started = h5.call("startAudioRecord", "{savePath:'fs://voice/note.aac'}");
        assertEquals(started.toString(), "000000", started.getString("retCode"));
        // the microphone's sound lands in the recorder's file
        File recorded = new File(app.getExternalCacheDir(), "fs/voice/note.aac");
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            out.write(new byte[4800]);
        }
        JSONObject stopped = h5.call("stopAudioRecord", "{}");
        assertEquals(stopped.toString(), "000000", stopped.getString("retCode"));
        // Canonical paths are compared so that different spellings of the same location still
        // match.
        assertEquals(recorded.getCanonicalPath(), new File(stopped.getJSONObject("retData").getString("fullPath")).getCanonicalPath());
        // A second stop with nothing recording answers 000001.
        assertEquals("000001", h5.call("stopAudioRecord", "{}").getString("retCode"));

        // The shadow player reports 1500 ms for this path, which getAudioAttr returns as duration,
        // while length is the file's 4800 bytes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        JSONObject attributes = h5.call("getAudioAttr", "{path:'fs://voice/note.aac'}");
        assertEquals(attributes.toString(), "000000", attributes.getString("retCode"));
        assertEquals(1500, attributes.getJSONObject("retData").getInt("duration"));
        assertEquals(4800, attributes.getJSONObject("retData").getLong("length"));
    }
}
