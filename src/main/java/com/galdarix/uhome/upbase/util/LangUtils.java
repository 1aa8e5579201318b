/*
 * Keeps a user-chosen app locale in private SharedPreferences as "language" or "language-country"
 * text, turns it back into a Locale with the system locale as fallback, and applies a locale to a
 * Context. setupAppLanguage(Context) feeds getCustomLocale into the two-argument form. On API 24
 * and up that form returns a new configuration context; below that it changes the given context's
 * resources in place and returns the same context. Callers should always use the returned Context.
 */
package com.galdarix.uhome.upbase.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.data.UpCache;
import com.galdarix.uhome.upbase.data.UpCacheDroid;

import java.util.Locale;

public class LangUtils {
    private static final String CACHE_NAME = "up_base_language_setting.sp";
    private static final String CACHE_KEY_CUSTOM_LOCALE = "custom_locale";

    /**
     * Created lazily once under the class lock; the Context passed on the first call supplies the
     * SharedPreferences used afterwards.
     */
    private static UpCache sCache;

    private static synchronized UpCache getCache(Context context) {
        if (sCache == null) {
            sCache = new UpCacheDroid(context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE));
        }
        return sCache;
    }

    public static Locale getCustomLocale(Context context) {
        UpCache cache = getCache(context);
        String cl = cache.getString(CACHE_KEY_CUSTOM_LOCALE, null);

        Locale locale = null;
        if(UpBaseHelper.isNotBlank(cl)) {
            String lg = null;
            String ct = null;
            
            // Example: "zh-CN" splits to ["zh","CN"], giving Locale("zh","CN"); "en" gives
            // Locale("en"); segments after the second are ignored.
            String[] segs = cl.split("-");
            if(segs.length > 1) {
                lg = segs[0];
                ct = segs[1];
                
                locale = new Locale(lg, ct);
            } else if(segs.length > 0) {
                lg = segs[0];
                
                locale = new Locale(lg);
            }
        }
        // Reached when nothing is stored, the stored text is blank, or splitting produced no
        // segments.
        if(locale == null) {
            locale = getSystemLocale();
        }
        return locale;
    }

    /**
     * Passing null clears the stored value, so later reads follow the system locale. Only language
     * and country are kept; variant and script are dropped.
     */
    public static void setCustomLocale(Context context, Locale locale) {
        UpCache cache = getCache(context);
        if(null == locale) {
            cache.remove(CACHE_KEY_CUSTOM_LOCALE);
        } else {
            String lg = locale.getLanguage();
            String ct = locale.getCountry();

            // 形如 zh-CN；无国家/地区时只存语言
            String cl = UpBaseHelper.isNotBlank(ct) ?  lg + "-" + ct : lg;
            
            cache.putString(CACHE_KEY_CUSTOM_LOCALE, cl);
        }
    }

    /**
     * On API 24 and up this reads the first entry of the system Resources locale list, not
     * Locale.getDefault(). That keeps it unaffected by the Locale.setDefault call in
     * createConfiguration.
     */
    public static Locale getSystemLocale() {
        Locale locale;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Locale.getDefault();
        }

        return locale;
    }

    public static Context setupAppLanguage(Context context) {
        return setupAppLanguage(context, getCustomLocale(context));
    }

    public static Context setupAppLanguage(Context context, Locale locale) {
        Context newContext;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newContext = createConfiguration(context, locale);
        } else {
            newContext = updateConfiguration(context, locale);
        }

        return newContext;
    }

    @SuppressWarnings("deprecation")
    private static Context updateConfiguration(Context context, Locale l) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = l;
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        return context;
    }

    /**
     * Sets the process-wide Locale and LocaleList defaults, sets the locale list on the context's
     * current Configuration object, and builds a separate context from it.
     */
    private static Context createConfiguration(Context context, Locale l) {
        Locale.setDefault(l);

        LocaleList localeList = new LocaleList(l);
        LocaleList.setDefault(localeList);
        Configuration config = context.getResources().getConfiguration();
        config.setLocales(localeList);

        return context.createConfigurationContext(config);
    }
}
