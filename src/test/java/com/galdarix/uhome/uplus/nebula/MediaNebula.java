package com.galdarix.uhome.uplus.nebula;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.data.UpCacheDroidFactory;
import com.galdarix.uhome.upbase.data.UpCaches;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.page.trace.uploader.impl.PageTraceUploaderImpl;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import server.Backend;

/**
 * Starts the H5 container with the optional modules NebulaModuleInit names (location, recorder,
 * special business, trace, authorize), and stands in for the Flutter pages the album opens.
 */
final class MediaNebula {

    /** The flutter:// pages opened, each an Intent of the stand-in Flutter page. */
    static final List<Intent> FLUTTER_PAGES = Collections.synchronizedList(new ArrayList<>());

    private MediaNebula() {
    }

    static Backend start() {
        Application app = RuntimeEnvironment.getApplication();
        // as UpBaseInit, UPlusKitPageTraceInit and UPPrivacyAgreeConfig: the page trace the
        // trace module reports to, made again for this test's application (an earlier test's
        // upload may still be in flight on a main looper that has been reset)
        AppContext.initContext(app);
        // The cache factory and context are set before the page trace is initialized for this
        // test's application.
        UpCaches.getInstance().setFactory(new UpCacheDroidFactory(app));
        // Clears the flag, or initialize would skip and keep the earlier test's application.
        resetInitialized(PageTraceInjection.getInstance());
        PageTraceInjection.initialize(app, new PageTraceUploaderImpl(app));
        PageTraceInjection.getInstance().setPrivacyAgree(true);
        // as NebulaModuleInit: the optional modules, then NebulaManager.initialize
        NebulaManager.getInstance().setOptionalNebulaPlugins(new String[]{"nebula-location", "nebula-recorder",
                "nebula-special-business", "nebula-trace", "nebula-authorize"});
        try {
            // Clears NebulaManager's static flag so NebulaStart.start initializes again with the
            // plugin list set above.
            Field initialized = NebulaManager.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            ((AtomicBoolean) initialized.get(null)).set(false);
            // the page monitor of a VirtualDomain made by an earlier test watches that test's
            // application: this test's pages need one of their own
            Field vdn = VirtualDomain.class.getDeclaredField("instance");
            vdn.setAccessible(true);
            vdn.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return NebulaStart.start();
    }

    private static void resetInitialized(PageTraceInjection injection) {
        try {
            Field initialized = PageTraceInjection.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            ((AtomicBoolean) initialized.get(injection)).set(false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A Flutter container stand-in: flutter:// pages open as a plain page that the test answers. */
    static void standInFlutterPages() {
        // Claims the flutter scheme, with one empty path in its handled paths.
        PageLauncher flutterPages = new PageLauncher() {
            @Override
            public Map<String, List<String>> getHandledPaths() {
                Map<String, List<String>> paths = new HashMap<>();
                paths.put("flutter", Collections.singletonList(""));
                return paths;
            }

            @Override
            public void launchPage(Context context, Page page) {
                // The Intent carries the page's original URL and its VDN bundle, but nothing
                // starts it; it is only recorded for the test to build.
                Intent intent = new Intent(context, Activity.class).putExtra("flutterUrl", page.getOriginUrl());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                VdnHelper.setVdnBundle(intent, page.toVdnBundle());
                FLUTTER_PAGES.add(intent);
            }
        };
        try {
            // If a launcher is already set, it is kept; it records into the same static
            // FLUTTER_PAGES list.
            VirtualDomain.getInstance().getSettings().setDefaultLauncher(flutterPages);
        } catch (Exception alreadySet) {
            // the stand-in of an earlier test in this JVM is still there
        }
    }

    /** A picture as the camera would hand it over: a JPEG of the given size with noise in it. */
    static File picture(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The seed depends only on the size, so the same size gives the same picture; 2400 by 2400
        // seeds 76800.
        Random random = new Random(width * 31L + height);
        // Every fourth pixel in each direction gets a random colour; this noise keeps the JPEG
        // large, which the album test needs to get past 2 MB.
        for (int y = 0; y < height; y += 4) {
            for (int x = 0; x < width; x += 4) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        // Creates missing folders; the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    static String base64Png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A plain blue PNG, encoded with no line breaks.
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Takes key and value pairs: String values use putString, Integer values use putInt, and any
     * other value is cast to Serializable. For example, ("retCode", "000000", "retData", map)
     * gives one string and one serializable.
     */
    static Bundle bundle(Object... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            if (value instanceof String) {
                bundle.putString((String) keyValues[i], (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt((String) keyValues[i], (Integer) value);
            } else {
                bundle.putSerializable((String) keyValues[i], (java.io.Serializable) value);
            }
        }
        return bundle;
    }
}
