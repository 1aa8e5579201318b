/*
 * Tests CleanCacheHelper against Robolectric's app directories. Sizing and cleaning are expected
 * to cover the cache directory, a subdirectory of files, a shared-preferences file and the caches
 * of registered modules, and a whitelisted file must survive a clean. CleanCacheHelper is a
 * singleton, so the module manager and the whitelist are process state; the second test clears its
 * whitelist again.
 */
package com.galdarix.uhome.uplus.cachemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CleanCacheHelperTest {

    /**
     * Creates the parent directories first and fills the file with zero bytes, so its length is
     * exactly size.
     */
    private static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void sizesAndCleansAppCache() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        write(new File(app.getCacheDir(), "img/a.jpg"), 1000);
        write(new File(app.getCacheDir(), "web.db"), 24);
        // This directory under files is expected to be counted in the size and removed along with
        // the cache directory.
        write(new File(app.getFilesDir(), "com.galdarix.uhome.usdk/dev.json"), 100);
        // commit writes synchronously, so the entry exists before the clean runs.
        app.getSharedPreferences("up_preference_user", Context.MODE_PRIVATE).edit().putString("k", "v").commit();

        // a module's own cache, the way UpKitInit registers one
        AtomicInteger moduleCleaned = new AtomicInteger();
        CleanCacheHelper helper = CleanCacheHelper.getInstance().registerCacheManager(new ICleanCacheManager() {
            @Override
            public void cleanCacheFile(ICleanCacheCallBack callBack) {
                moduleCleaned.incrementAndGet();
                callBack.onCleanCacheFinish();
            }

            @Override
            public long getCacheFileSize() {
                // A fixed module size lets the total be predicted.
                return 5;
            }
        });
        // The external cache size is taken from the same utility rather than fixed, because it
        // depends on the environment. The expected total is 1000 + 24 + 100 + 5 = 1129 bytes plus
        // that external size.
        long externalSize = CacheManageUtil.getExternalCacheSize(app);
        assertEquals(1000 + 24 + 100 + 5 + externalSize, helper.getApplicationCacheSize(app));

        AtomicInteger finished = new AtomicInteger();
        // The callbacks are checked right after this call, so cleaning and the module's callback
        // are expected to finish synchronously here.
        helper.cleanApplicationCache(app, true, finished::incrementAndGet);

        assertEquals(1, finished.get());
        assertEquals(1, moduleCleaned.get());
        assertFalse(new File(app.getCacheDir(), "img").exists());
        assertFalse(new File(app.getCacheDir(), "web.db").exists());
        assertFalse(new File(app.getFilesDir(), "com.galdarix.uhome.usdk").exists());
        // Cleaning also empties the up_preference_user shared preferences.
        assertFalse(app.getSharedPreferences("up_preference_user", Context.MODE_PRIVATE).contains("k"));
    }

    /** A whitelisted file is kept when the cache is cleaned. */
    @Test
    public void keepsWhitelistedFile() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File kept = write(new File(app.getCacheDir(), "keep.db"), 8);
        CleanCacheHelper helper = CleanCacheHelper.getInstance();
        // A new File with the same path is passed, and the helper is expected to match it to the
        // written file.
        helper.setWhitelist(Collections.singletonList(new File(app.getCacheDir(), "keep.db")));
        helper.cleanApplicationCache(app, true, () -> { });
        // Cleared so the whitelist does not carry over to later uses of the singleton.
        helper.cleanWhitelist();
        // delete returns true only if the file still existed, which is the proof that it was kept;
        // it also removes the file afterwards.
        assertTrue(kept.delete());
    }
}
