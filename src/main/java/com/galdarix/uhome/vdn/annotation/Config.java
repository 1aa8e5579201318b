/*
 * Holds the settings for the generated router and DNS table files and derives every output path
 * from the module folder. The folder is kept as given, while a module name is cut from its last
 * "/" segment. Both values feed the table paths, so setModuleFolder must be called before reading
 * any path that should use a custom folder.
 */
package com.galdarix.uhome.vdn.annotation;

import java.io.File;

public class Config {

    /**
     * Fixed location of the table folder inside the module, joined with the platform separator.
     */
    private static final String TABLE_FOLDER_SUFFIX = "src" + File.separator +
            "main" + File.separator + "assets" + File.separator + "vdn";
    private static final String ANDROID_MANIFEST_PATH_SUFFIX = "src" + File.separator + "main" + File.separator + "AndroidManifest.xml";
    /**
     * Appended to the module name, e.g. "app" gives "app_router.table".
     */
    static final String ROUTER_TABLE_SUFFIX = "_router.table";
    static final String DNS_TABLE_SUFFIX = "_dns.table";

    static final String DEFAULT_URL_PREFIX = "";
    static final String DEFAULT_NAME_PREFIX = "";
    static final String DEFAULT_MODULE_FOLDER = "app";
    static final boolean DEFAULT_REFRESH_DNS_TABLE = false;

    @Deprecated
    public static final String DEFAULT_OUTPUT = "./vdn/src/main/assets/vdn";

    private String moduleName;
    private String moduleFolder;
    private boolean refreshDnsTable;
    private String urlPrefix;
    private String namePrefix;

    /**
     * Name and folder both start as "app", so with "/" as separator the DNS table path defaults to
     * app/src/main/assets/vdn/app_dns.table.
     */
    public Config() {
        moduleName = DEFAULT_MODULE_FOLDER;
        moduleFolder = DEFAULT_MODULE_FOLDER;
        refreshDnsTable = DEFAULT_REFRESH_DNS_TABLE;
        urlPrefix = DEFAULT_URL_PREFIX;
        namePrefix = DEFAULT_NAME_PREFIX;
    }

    public boolean refreshDnsTable() {
        return refreshDnsTable;
    }

    public void setRefreshDnsTable(boolean refreshDnsTable) {
        this.refreshDnsTable = refreshDnsTable;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public String getModuleFolder() {
        return moduleFolder;
    }

    /**
     * Stores the argument as the folder but keeps only the part after its last "/" as the module
     * name; the reassignment only changes the parameter, never the field. Example: "libs/home"
     * gives folder "libs/home" and name "home", so the router table becomes
     * libs/home/src/main/assets/vdn/home_router.table. A value without "/" is used unchanged as
     * the name.
     */
    public void setModuleFolder(String moduleFolder) {
        this.moduleFolder = moduleFolder;
        int index = moduleFolder.lastIndexOf("/");
        if (index >= 0 && index != moduleFolder.length() - 1) {
            moduleFolder = moduleFolder.substring(index + 1);
        }
        moduleName = moduleFolder;
    }

    public String getTableFolder() {
        return moduleFolder + File.separator + TABLE_FOLDER_SUFFIX;
    }

    public String getDnsTablePath() {
        return getTableFolder() + File.separator + moduleName + DNS_TABLE_SUFFIX;
    }

    public String getRouterTablePath() {
        return getTableFolder() + File.separator + moduleName + ROUTER_TABLE_SUFFIX;
    }


    /**
     * The manifest path follows the same folder, e.g. app/src/main/AndroidManifest.xml by default.
     */
    public String getAndroidManifestPath() {
        return moduleFolder + File.separator + ANDROID_MANIFEST_PATH_SUFFIX;
    }

    @Override
    public String toString() {
        return "Config :"
                + "\n     moduleName = " + moduleName
                + "\n   moduleFolder = " + moduleFolder
                + "\nrefreshDnsTable = " + refreshDnsTable
                + "\n      urlPrefix = " + urlPrefix
                + "\n     namePrefix = " + namePrefix
                + "\n    tableFolder = " + getTableFolder()
                + "\n       dnsTable = " + getDnsTablePath()
                + "\n    routerTable = " + getRouterTablePath()
                + "\nandroidManifest = " + getAndroidManifestPath();
    }
}
