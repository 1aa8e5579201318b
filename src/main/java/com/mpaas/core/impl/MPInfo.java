/*
 * Process-wide static setup state. isAarMode probes once for a marker class and caches the answer.
 * initSpi reads the APK's service file for MpaasComponentSpi into a key set that hasComponent
 * queries. initParams settles a single MPInitParam that getParameters returns. Both init methods
 * set their done flag in finally, so each runs its body once even when it fails; hasComponent and
 * getParameters only reflect data after their init method has run.
 */
package com.mpaas.core.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.mpaas.MPInitParamManifest;
import com.mpaas.core.MPInitParam;
import com.mpaas.core.spi.MpaasComponentSpi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MPInfo {
    /**
     * Only the keys matter; every value stored here is null.
     */
    private static final HashMap<String, MpaasComponentSpi> components = new HashMap<>();
    private static MPInitParam initParam;

    private static boolean paramsInitialized = false;
    private static boolean spiLoaded;

    // AAR mode.
    private static boolean aarModeChecked;
    private static boolean aarMode;

    public static boolean isAarMode() {
        // aarModeChecked is set in finally, so the class lookup happens only on the first call.
        if (aarModeChecked) {
            return aarMode;
        }

        try {
            // AAR mode class.
            Class.forName("com.mpaas.project.aar.convert.converter.FinalRInit");

            aarMode = true;
        } catch (final ClassNotFoundException e) {
            aarMode = false;
        } finally {
            aarModeChecked = true;
        }
        return aarMode;
    }

    public static boolean isQuinoxlessMode() {
        return QuinoxlessFramework.isQuinoxlessMode();
    }

    public static void initSpi(Context context) {
        if (spiLoaded) {
            return;
        }
        BufferedReader reader = null;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            ZipFile zipFile = new ZipFile(appInfo.sourceDir);

            ZipEntry spiEntry = zipFile.getEntry("META-INF/services/com.mpaas.core.spi.MpaasComponentSpi");
            // ZipEntry.getSize returns -1 when the size is unknown, so such entries are skipped
            // just like empty ones.
            if (spiEntry != null && spiEntry.getSize() > 0) {
                reader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(spiEntry)));
                String spiLine;
                while ((spiLine = reader.readLine()) != null) {
                    // Each line is stored verbatim, with no trimming, so hasComponent needs the
                    // exact line text.
                    components.put(spiLine, null);
                }
                reader.close();
            }

            MPInfo$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("MPInfo", "init spi end.");
        } catch (Exception e) {
            MPInfo$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error("MPInfo", "init spi exception: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Set even after an exception, so a failed read is not retried and hasComponent stays
            // false for every name.
            spiLoaded = true;
        }
    }

    public static boolean hasComponent(String clazzName) {
        return components.containsKey(clazzName);
    }

    /**
     * Order of sources: the argument if non-null, then a MPInitParamManifest class named by the
     * "mpaas.init.param" meta-data, then MPInitParam.obtain().
     */
    public static void initParams(MPInitParam initParam, Context context) {
        if (paramsInitialized) {
            return;
        }
        try {
            if (initParam != null) {
                MPInfo.initParam = initParam;
                MPInfo$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("MPInfo", "init param from input");
            } else {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo.metaData != null) {
                    String className = applicationInfo.metaData.getString("mpaas.init.param");
                    if (!TextUtils.isEmpty(className)) {
                        // The named class needs a public no-argument constructor and must
                        // implement MPInitParamManifest; otherwise the exception goes to the
                        // catch, which falls back to the default.
                        Class<?> manifestClazz = Class.forName(className, false, context.getClassLoader());
                        MPInitParamManifest paramManifest = (MPInitParamManifest) manifestClazz.newInstance();
                        MPInfo.initParam = paramManifest.initParam(context);
                        MPInfo$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("MPInfo", "init param from manifest");
                    }
                }

                // This covers missing meta-data, an empty class name, and a manifest class that
                // returns null.
                if (MPInfo.initParam == null) {
                    MPInfo.initParam = MPInitParam.obtain();
                    MPInfo$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("MPInfo", "init param from default");
                }
            }
        } catch (Exception e) {
            MPInfo$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("MPInfo", "init param exception: " + e.getMessage());
            // A value already assigned before the exception is kept; only a still-null parameter
            // is replaced by the default.
            if (MPInfo.initParam == null) {
                MPInfo.initParam = MPInitParam.obtain();
                MPInfo$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("MPInfo", "init param from error");
            }
        } finally {
            paramsInitialized = true;
        }
    }

    /**
     * Returns null until initParams has run.
     */
    public static MPInitParam getParameters() {
        return initParam;
    }
}
