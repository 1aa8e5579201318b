/*
 * Holds a lazily created singleton that maps each bundle-name constant to a package name, and
 * offers an access-check entry point taking a bundle name and a caller class. The map is filled
 * once in the constructor and is only read afterwards. The Class overload reduces its argument to
 * the class name and delegates to the String overload, which UpPreference also calls with class
 * names taken from the stack.
 */
package com.galdarix.uhome.uplus.util;

import java.util.HashMap;
import java.util.Map;

public class UpBundlePolicy {

    public static final String BUNDLE_MAIN = "MAIN";

    public static final String BUNDLE_USER = "user";

    public static final String BUNDLE_DEVICE_INFO = "device.info";

    public static final String BUNDLE_COMMUNITY = "community";

    public static final String BUNDLE_FAMILY = "family";

    public static final String BUNDLE_BIND = "binding";

    public static final String BUNDLE_COMPONENT = "component";

    public static final String BUNDLE_DEVICE = "device";

    /**
     * Bundle name to package name; written only in the constructor, so its contents are fixed once
     * the singleton exists.
     */
    private Map<String, String> bundlePackageMap = new HashMap<>();

    private static class SingletonHolder {
        /**
         * Holder idiom: the instance is built when getInstance first touches this class, and JVM
         * class initialization makes that creation happen once even across threads.
         */
        static UpBundlePolicy instance = new UpBundlePolicy();
    }

    public static UpBundlePolicy getInstance() {
        return SingletonHolder.instance;
    }

    private UpBundlePolicy() {
        bundlePackageMap.put(BUNDLE_MAIN, "com.galdarix.uhome.uplus");
        bundlePackageMap.put(BUNDLE_USER, "com.galdarix.uhome.uplus.user");
        bundlePackageMap.put(BUNDLE_DEVICE_INFO, "com.galdarix.uhome.uplus.device");
        // BUNDLE_DEVICE_INFO and BUNDLE_DEVICE map to the same package, so values in this map are
        // not unique.
        bundlePackageMap.put(BUNDLE_DEVICE, "com.galdarix.uhome.uplus.device");
        bundlePackageMap.put(BUNDLE_COMMUNITY, "com.galdarix.uhome.uplus.community");
        bundlePackageMap.put(BUNDLE_FAMILY, "com.galdarix.uhome.uplus.family");
        bundlePackageMap.put(BUNDLE_BIND, "com.galdarix.uhome.uplus.binding");
        bundlePackageMap.put(BUNDLE_COMPONENT, "com.galdarix.uhome.uplus.upcomponent");
    }

    /**
     * 是否启用权限验证
     */
    public static final boolean IS_VALIDATE_PERMISSION = false;

    public <T> void validateAccessPermission(String moduleName, Class<T> targetClass) {
        validateAccessPermission(moduleName, targetClass.getName());
    }

    /**
     * 验证包访问权限
     *
     * @param bundleName bundle模块名称
     * @param className  发起访问者的类名
     */
    public void validateAccessPermission(String bundleName, String className) {
    }
}
