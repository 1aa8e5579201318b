/*
 * Exposes per-bundle SharedPreferences files through a process-wide singleton and hands out an
 * Editor for each bundle name from a small most-recently-used cache. initialize must run once with
 * a Context before getInstance, which otherwise throws IllegalStateException. getEditor returns
 * the cached Editor for a bundle or creates one over the file "up_preference_" plus the bundle
 * name. Editor strings are encrypted on write with a marker suffix, and decodeString picks the
 * decoder from that suffix on read; ints, longs, floats and booleans are stored as is.
 */
package com.galdarix.uhome.uplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdarix.uhome.uplus.log.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class UpPreference {

    /**
     * volatile so the double-checked locking in initialize never publishes a partly built instance
     * to another thread.
     */
    private static volatile UpPreference instance;

    private static final String CLASS_NAME = "com.galdarix.uhome.uplus.util.UpPreference";

    /**
     * Eviction runs only when the list already holds more than 7 entries before the add, so up to
     * 8 editors stay cached.
     */
    private static final int CACHE_SIZE = 7;

    /**
     * SharedPreferences 文件前缀
     */
    private static final String PREF_NAME_PREFIX = "up_preference_";

    /**
     * Suffix markers tell decodeString which decoder to apply; encodeString writes only the CBC
     * marker, while decodeString also accepts the AES and Base64 markers.
     */
    private static final String ENCODE_AES_SUFFIX = "_AE0@?@0EA";

    private static final String ENCODE_BASE64_SUFFIX = "_E00@?@00E";

    private static final String ENCODE_CBC_SUFFIX = "_CB0@?@0BC";

    /**
     * Recency order, newest first; it must hold the same editors as editorCacheMap, and both are
     * changed only under the editorCacheMap lock.
     */
    private LinkedList<Editor> editorCacheList = new LinkedList<>();

    private Map<String, Editor> editorCacheMap = new HashMap<>();

    private WeakReference<Context> contextWeakReference;

    private String packageName;

    public static UpPreference initialize(@NonNull Context context) {
        // Only the first call creates the instance; later calls with another Context return the
        // existing instance unchanged.
        if (instance == null) {
            synchronized (UpPreference.class) {
                if (instance == null) {
                    instance = new UpPreference(context);
                }
            }
        }
        return instance;
    }

    public static UpPreference getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ERROR! Not initialized !");
        }
        return instance;
    }

    /**
     * Static shortcut for the Editor of one bundle, for example getInstance("MAIN") for SuCheck's
     * flag.
     */
    public static Editor getInstance(@NonNull String bundleName) {
        return getInstance().getEditor(bundleName);
    }

    private UpPreference(@NonNull Context context) {
        // Keeps only the application context, weakly; getContext returns null once that reference
        // is cleared.
        this.contextWeakReference = new WeakReference<>(context.getApplicationContext());
        this.packageName = context.getPackageName();
    }

    private Context getContext() {
        return this.contextWeakReference.get();
    }

    private String getPrefName(String bundleName) {
        return PREF_NAME_PREFIX + bundleName;
    }

    private Editor getEditor(String bundleName) {
        synchronized (editorCacheMap) {
            // 从缓存中获取
            Editor editor = editorCacheMap.get(bundleName);
            if (editor != null) {
                // Moves a cache hit to the front so the tail always holds the least recently used
                // editor; remove scans the list linearly.
                editorCacheList.remove(editor);
                editorCacheList.addFirst(editor);
                return editor;
            }

            editor = createEditor(bundleName);
            // 缓存超出最大大小，丢弃最后一个
            if (editorCacheList.size() > CACHE_SIZE) {
                try {
                    Editor removeEditor = editorCacheList.removeLast();
                    if (removeEditor != null) {
                        // Drops the evicted editor's map entry by its own bundle name, so the map
                        // and list stay in step.
                        editorCacheMap.remove(removeEditor.getBundleName());
                    } else {
                        Log.logger().warn("remove cached bundle is null, name =" + bundleName, new Throwable());
                    }
                } catch (Exception e) {
                    Log.logger().error("remove cached bundle error, name =" + bundleName, e);
                }
            }

            editorCacheList.addFirst(editor);
            editorCacheMap.put(bundleName, editor);
            return editor;
        }
    }

    private Editor createEditor(String bundleName) {
        String prefName = getPrefName(bundleName);
        // Android returns one SharedPreferences object per file name within a process, so an
        // editor recreated after eviction sees the same data.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return new Editor(bundleName, sharedPreferences);
    }

    /**
     * Walks the current stack and passes the first frame whose class is in the app package but not
     * in UpPreference (startsWith also skips UpPreference$Editor) to UpBundlePolicy; framework
     * frames and this class's own frames are passed over.
     */
    private void validateAccessPermission(String bundleName) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements.length < 1) {
            return;
        }

        for (StackTraceElement stackTrace : elements) {
            String className = stackTrace.getClassName();
            if (className.startsWith(this.packageName)) {
                if (!className.startsWith(CLASS_NAME)) {
                    UpBundlePolicy.getInstance().validateAccessPermission(bundleName, className);
                    return;
                }
            }
        }
    }

    /**
     * Null or empty input is returned unchanged; if encryption yields an empty result, the plain
     * text is stored without a suffix, and decodeString hands it back as is.
     */
    private static String encodeString(String src) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }

        String encode = AESEncode.encryptCbc(src);
        if (!TextUtils.isEmpty(encode)) {
            return encode + ENCODE_CBC_SUFFIX;
        }

        return src;
    }

    private static String decodeString(String src) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }

        if (src.endsWith(ENCODE_AES_SUFFIX)) {
            // Cuts the stored text at the marker, then decrypts what precedes it.
            return AESEncode.decrypt(src.substring(0, src.indexOf(ENCODE_AES_SUFFIX)));
        }

        if (src.endsWith(ENCODE_CBC_SUFFIX)) {
            return AESEncode.decryptCBC(src.substring(0, src.indexOf(ENCODE_CBC_SUFFIX)));
        }

        if (src.endsWith(ENCODE_BASE64_SUFFIX)) {
            String encode = src.substring(0, src.indexOf(ENCODE_BASE64_SUFFIX));
            // Decoded Base64 bytes become a String in the platform default charset.
            return new String(Base64.decode(encode, Base64.NO_WRAP));
        }

        return src;
    }

    public class Editor {

        private final String bundleName;

        private final SharedPreferences pref;

        private Editor(final String bundleName, final SharedPreferences pref) {
            this.bundleName = bundleName;
            this.pref = pref;
        }

        public String getBundleName() {
            return bundleName;
        }

        public void putString(@NonNull String key, @Nullable String value) {
            try {
                String encode = encodeString(value);
                // apply writes asynchronously; if encoding throws, the trace is printed and
                // nothing is stored.
                pref.edit().putString(key, encode).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String getString(@NonNull String key) {
            return getString(key, null);
        }

        public String getString(@NonNull String key, @Nullable String def) {
            String value = pref.getString(key, def);
            // A value equal to def, including null for a missing key when def is null, is returned
            // without decoding; with def "x" and no key, the result is "x".
            if (TextUtils.equals(value, def)) {
                return value;
            }

            try {
                // If decoding throws, value keeps the raw stored text.
                value = decodeString(value);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty decode result falls back to def.
            return (!TextUtils.isEmpty(value)) ? value : def;
        }

        public void putInt(@NonNull String key, int value) {
            pref.edit().putInt(key, value).apply();
        }

        public int getInt(@NonNull String key) {
            // Uses -1 as the default, so a stored -1 cannot be told apart from a missing key;
            // getLong and getFloat behave the same way.
            return getInt(key, -1);
        }

        public int getInt(@NonNull String key, int def) {
            return pref.getInt(key, def);
        }

        public void putLong(@NonNull String key, long value) {
            pref.edit().putLong(key, value).apply();
        }

        public long getLong(@NonNull String key) {
            return getLong(key, -1);
        }

        public long getLong(@NonNull String key, long def) {
            return pref.getLong(key, def);
        }

        public void putFloat(@NonNull String key, float value) {
            pref.edit().putFloat(key, value).apply();
        }

        public float getFloat(@NonNull String key) {
            return getFloat(key, -1);
        }

        public float getFloat(@NonNull String key, float def) {
            return pref.getFloat(key, def);
        }

        public void putBoolean(@NonNull String key, boolean value) {
            pref.edit().putBoolean(key, value).apply();
        }

        public boolean getBoolean(@NonNull String key) {
            return getBoolean(key, false);
        }

        public boolean getBoolean(@NonNull String key, boolean def) {
            return pref.getBoolean(key, def);
        }

        private void remove(@NonNull String key) {
            pref.edit().remove(key).apply();
        }

        public void delete(@NonNull String key) {
            remove(key);
        }
    }
}
