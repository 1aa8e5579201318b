/*
 * Tests the resource manager end to end against a local backend that setUp starts fresh for each
 * test. Most tests follow the same path: publish a package to the backend's ResourceArea, list it
 * through the manager so it holds the latest info, install it with a callback that consents to any
 * network prompt, then check the installed info and files on disk. The manager, backend and
 * application are shared by every step of a test, and listing must come before install because
 * install takes the info that listing returned. Other tests cover a resumed download, an MD5
 * mismatch, preset packages from assets or an external folder, cancelling, and cleanup.
 */
package com.galdarix.uhome.uplus.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galdarix.uhome.uplus.resource.domain.UpPreloadResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import server.Backend;
import server.ResourceArea;

@RunWith(RobolectricTestRunner.class)
public class UpResourceInstallTest {
    /**
     * The application, backend and manager are replaced in setUp before every test, so no test
     * reuses another's objects.
     */
    private Application app;
    private Backend backend;
    private UpResourceManager manager;

    @Before
    public void setUp() {
        app = (Application) RuntimeEnvironment.getApplication();
        // The backend is started before the manager is fetched, and every publish in the tests
        // goes to this backend.
        backend = ResourceStart.start(app);
        manager = UpResourceInjection.provideManager();
    }

    /** A package is downloaded, checked, unzipped and installed with progress; then uninstalled. */
    @Test
    public void installThenUninstall() throws Exception {
        backend.area(ResourceArea.class).publish("h5", "installapp", "2.0.1",
                Map.of("installapp/index.html", "<html>installapp</html>", "installapp/app.js", "run()"));
        UpResourceInfo info = listed(UpResourceType.HTML, "installapp");
        // Progress values arrive through the install's progress listener and are read by the test
        // thread, so a concurrent list is used.
        List<Integer> progress = new CopyOnWriteArrayList<>();

        UpResourceResult<UpResourceInfo> result = install(info, progress);

        assertTrue(String.valueOf(result), result.isSuccessful());
        // Only a report of 100 is required, not any particular sequence of values before it.
        assertTrue(progress.contains(100));
        UpResourceInfo installed = manager.getLatestInstalledInfo(UpResourceType.HTML, "installapp");
        assertEquals("2.0.1", installed.getVersion());
        assertTrue(installed.getIndexPath().endsWith("installapp/index.html"));
        assertEquals("run()", new String(Files.readAllBytes(new File(installed.getPath(), "installapp/app.js").toPath())));

        // The folder is captured before uninstalling, because after uninstall
        // getLatestInstalledInfo returns null and the path can no longer be looked up.
        File folder = new File(installed.getPath());
        ResourceStart.Wait<UpResourceResult<UpResourceInfo>> removed = new ResourceStart.Wait<>();
        manager.uninstall(installed, callback(removed));
        assertTrue(removed.get().isSuccessful());
        assertFalse(folder.exists());
        assertNull(manager.getLatestInstalledInfo(UpResourceType.HTML, "installapp"));
    }

    /** A device config package comes as its one JSON file and is installed as it is, not unzipped. */
    @Test
    public void configPackageIsInstalledAsItsFile() throws Exception {
        String json = "{\"model\":\"W200\",\"attrs\":[\"power\",\"spin\"]}";
        // The model W200 and id tid-washer2 given here are the same values the DeviceCondition
        // below asks for, so the listing finds this config.
        backend.area(ResourceArea.class).publishDevice("config", "washer-cfg", "2.0.0", "W200", "tid-washer2", null,
                Map.of("washer-cfg.json", json));
        ResourceStart.Wait<UpResourceResult<List<UpResourceInfo>>> wait = new ResourceStart.Wait<>();
        manager.requestDeviceResList(new UpResourceCondition.DeviceCondition(UpResourceType.DEVICE_CONFIG, "W200", "tid-washer2", null, null),
                wait::set, true);
        // The device list must succeed first, because getLatestInfo below only knows the config
        // once it has been listed.
        assertTrue(String.valueOf(wait.get()), wait.get().isSuccessful());

        UpResourceResult<UpResourceInfo> result = install(manager.getLatestInfo(UpResourceType.DEVICE_CONFIG, "washer-cfg"),
                new CopyOnWriteArrayList<>());

        assertTrue(String.valueOf(result), result.isSuccessful());
        UpResourceInfo installed = manager.getLatestInstalledInfo(UpResourceType.DEVICE_CONFIG, "washer-cfg");
        assertTrue(installed.getPath(), installed.getPath().endsWith("washer-cfg@2.0.0.signed.json"));
        assertEquals(json, new String(Files.readAllBytes(new File(installed.getPath()).toPath()), StandardCharsets.UTF_8));
    }

    /** A partly downloaded package resumes from where it stopped (HTTP Range) and still passes its MD5 check. */
    @Test
    public void interruptedDownloadResumes() throws Exception {
        // The long run of 'r' gives the package enough bytes to cut in half for a partial
        // download.
        ResourceArea.Pkg pkg = backend.area(ResourceArea.class).publish("h5", "resumeapp", "1.0.0",
                Map.of("index.html", "<html>" + "r".repeat(4000) + "</html>"));
        UpResourceInfo info = listed(UpResourceType.HTML, "resumeapp");
        byte[] zip;
        // The zip is fetched directly from the package URL, bypassing the manager, so the test
        // knows its exact bytes and length.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(pkg.url()).build()).execute()) {
            zip = response.body().bytes();
        }
        // The first half of the zip is written where the manager keeps this package's download.
        // For a 300-byte zip, 150 bytes are written and the resume is expected to send Range
        // bytes=150-.
        File partial = new File(manager.directory.getDownloadFileByInfo(info));
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), java.util.Arrays.copyOf(zip, zip.length / 2));

        assertTrue(install(info, new CopyOnWriteArrayList<>()).isSuccessful());

        // The backend records every call made to the package path, which includes the resumed
        // request and its headers.
        List<server.Call> calls = backend.received(new java.net.URL(pkg.url()).getPath());
        // the install asked for the rest only (a leftover manager of an earlier test may fetch the package too)
        assertTrue(calls.stream().anyMatch(call -> ("bytes=" + zip.length / 2 + "-").equals(call.header("Range"))));
        assertNotNull(manager.getLatestInstalledInfo(UpResourceType.HTML, "resumeapp"));
    }

    /** A package whose bytes do not match the listed MD5 is refused and reported as a failure. */
    @Test
    public void packageWithWrongMd5IsRefused() throws Exception {
        ResourceArea area = backend.area(ResourceArea.class);
        // The package is corrupted after publishing, so its bytes no longer match the MD5 that the
        // listing reports.
        area.corrupt(area.publish("h5", "badmd5", "1.0.0", Map.of("index.html", "<html>ok</html>")));
        UpResourceInfo info = listed(UpResourceType.HTML, "badmd5");

        UpResourceResult<UpResourceInfo> result = install(info, new CopyOnWriteArrayList<>());

        // A mismatch must end as FAILURE, and no installed info may be left behind.
        assertEquals(UpResourceResult.ErrorCode.FAILURE, result.getErrorCode());
        assertNull(manager.getLatestInstalledInfo(UpResourceType.HTML, "badmd5"));
    }

    /** The preset packages of assets/PresetResPkg are installed without the network. */
    @Test
    public void presetPackageFromAssets() throws Exception {
        // Nothing is published to the backend, so the install can only come from the packaged
        // assets.
        UpResourceResult<UpResourceInfo> result = UpResourceInjection.syncPresetResPkg(app, UpResourceType.MPAAS, "appmine");

        assertTrue(String.valueOf(result), result.isSuccessful());
        UpResourceInfo installed = manager.getLatestInstalledInfo(UpResourceType.MPAAS, "appmine");
        assertTrue(installed.isPreset());
        assertTrue(new File(new File(installed.getPath(), "appmine"), "index.html").isFile());
    }

    /** An external preset list with one entry lacking its hashMD5 still installs the other entries. */
    @Test
    public void externalPresetListSkipsOnlyTheEntryLackingAField() throws Exception {
        File dir = new File(app.getCacheDir(), "external-preset");
        // mkdirs must return true, which requires that the folder did not exist before this test.
        assertTrue(dir.mkdirs());
        try (InputStream zip = app.getAssets().open("PresetResPkg/appmine.zip")) {
            Files.copy(zip, new File(dir, "appmine.zip").toPath());
        }
        // This entry has no hashMD5 and no otherapp.zip is copied into the folder; only the
        // appmine entry below carries a hash.
        String lacking = "{\"resName\":\"otherapp\",\"resType\":\"mPaaS\",\"version\":\"1.0.0\",\"filename\":\"otherapp.zip\"}";
        String appmine = "{\"resName\":\"appmine\",\"resType\":\"mPaaS\",\"version\":\"1.0.0\",\"filename\":\"appmine.zip\","
                + "\"hashMD5\":\"0c951ad49f4190d79bea0d8d6751daf2\"}";
        Files.write(new File(dir, "presetResInfoList.json").toPath(),
                ("{\"infoList\":[" + lacking + "," + appmine + "]}").getBytes(StandardCharsets.UTF_8));
        AtomicReference<UpResourceResult<List<UpResourceInfo>>> done = new AtomicReference<>();

        // The result is delivered through a callback, so the loop below polls for it.
        UpResourceInjection.presetExternalResPkg(dir.getPath(), done::set);

        // The loop polls for up to 300 rounds of 100 ms, about 30 s, and idles the main looper
        // each round so callbacks posted there can run.
        for (int i = 0; i < 300 && done.get() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The whole preset is expected to succeed even though one entry lacks a field.
        assertTrue(String.valueOf(done.get()), done.get().isSuccessful());
        assertNotNull(manager.getLatestInstalledInfo(UpResourceType.MPAAS, "appmine"));
    }

    /** A running download is cancelled by its task id. */
    @Test
    public void cancelRunningInstall() throws Exception {
        backend.area(ResourceArea.class).publish("h5", "cancelapp", "1.0.0", Map.of("index.html", "<html>c</html>"));
        UpResourceInfo info = listed(UpResourceType.HTML, "cancelapp");
        // on a mobile network the Wi-Fi-only policy waits for the user's consent: cancel meanwhile
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is simulated so that the Wi-Fi-only policy stops at a prompt
        // instead of downloading.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ResourceStart.Wait<UpResourceResult<UpResourceInfo>> done = new ResourceStart.Wait<>();
        ResourceStart.Wait<String> prompted = new ResourceStart.Wait<>();

        // The task id returned by install is the same id the prompt action carries. A null
        // progress listener is passed.
        String taskId = manager.install(info, new UpResourceCallback() {
            @Override
            public void onPrompt(UpResourcePrompter.PromptAction action) {
                prompted.set(action.getTaskId());
            }

            @Override
            public void onResult(UpResourceResult<UpResourceInfo> result) {
                done.set(result);
            }
        }, null);
        // The prompt is never resumed, so the install is still waiting when cancel is called.
        assertEquals(taskId, prompted.get());
        assertTrue(manager.cancel(taskId));

        // A cancelled install reports CANCEL, and nothing is recorded as installed.
        assertEquals(UpResourceResult.ErrorCode.CANCEL, done.get().getErrorCode());
        assertNull(manager.getLatestInstalledInfo(UpResourceType.HTML, "cancelapp"));
    }

    /** Cleaning removes resource folders that no stored resource owns. */
    @Test
    public void cleanUselessResourceRemovesStrayFolder() throws Exception {
        // The stray folder follows the name@version pattern under the HTML resource path, but no
        // stored resource refers to it.
        File stray = new File(manager.getPathByType(UpResourceType.HTML), "stray@9.9.9");
        // Only the folder is created, through the parent of index.html; the file itself is never
        // written.
        assertTrue(new File(stray, "index.html").getParentFile().mkdirs());
        backend.area(ResourceArea.class).publish("h5", "keptapp", "1.0.0", Map.of("index.html", "<html>k</html>"));
        // keptapp is installed so that there is an owned folder that cleaning must leave in place.
        assertTrue(install(listed(UpResourceType.HTML, "keptapp"), new CopyOnWriteArrayList<>()).isSuccessful());

        manager.cleanUselessResource(0);

        // Cleaning finishes in the background, so the test polls for up to 100 rounds of 100 ms
        // until the folder is gone.
        for (int i = 0; i < 100 && stray.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(stray.exists());
        assertNotNull(manager.getLatestInstalledInfo(UpResourceType.HTML, "keptapp"));
    }

    /** Clearing local data with a fixed keep list reports back, and the manager takes work again. */
    @Test
    public void cleanLocalDataWithFixedKeepList() throws Exception {
        backend.area(ResourceArea.class).publish("video", "introclip", "1.0.0", Map.of("intro.mp4", "v"));
        // The video is only listed, never installed, and the keep list below names it.
        listed(UpResourceType.VIDEO, "introclip");
        AtomicReference<UpResourceResult<Void>> cleaned = new AtomicReference<>();

        manager.cleanLocalData(List.of(new UpPreloadResourceInfo("introclip", UpResourceType.VIDEO)), cleaned::set);

        // the result comes on the main thread
        for (int i = 0; i < 300 && cleaned.get() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(cleaned.get());
        // Once the callback has run, isCleaning must be false so that the manager accepts new
        // work.
        assertFalse(manager.isCleaning());
    }

    /**
     * Asks the manager for the named resource's list, requires that request to succeed, and
     * returns the latest info it now holds for installs.
     */
    private UpResourceInfo listed(UpResourceType type, String name) throws InterruptedException {
        ResourceStart.Wait<UpResourceResult<List<UpResourceInfo>>> wait = new ResourceStart.Wait<>();
        manager.requestNormalResList(type, name, wait::set, true);
        UpResourceResult<List<UpResourceInfo>> result = wait.get();
        assertTrue(String.valueOf(result), result.isSuccessful());
        return manager.getLatestInfo(type, name);
    }

    /** Installs, consenting to the network prompt as the user would. */
    private UpResourceResult<UpResourceInfo> install(UpResourceInfo info, List<Integer> progress) throws InterruptedException {
        ResourceStart.Wait<UpResourceResult<UpResourceInfo>> done = new ResourceStart.Wait<>();
        manager.install(info, callback(done), (resInfo, process, value) -> progress.add(value));
        return done.get();
    }

    /**
     * Resuming every prompt lets installs continue whatever network policy applies; the result is
     * stored in the given Wait.
     */
    private static UpResourceCallback callback(ResourceStart.Wait<UpResourceResult<UpResourceInfo>> done) {
        return new UpResourceCallback() {
            @Override
            public void onPrompt(UpResourcePrompter.PromptAction action) {
                action.resume();
            }

            @Override
            public void onResult(UpResourceResult<UpResourceInfo> result) {
                done.set(result);
            }
        };
    }
}
