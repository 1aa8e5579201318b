// Stand-in for GrowingIO Android SDK v4 (not served by a registry): the autotrack configuration
// that GrowingIOChannel builds (project id, scheme, collection host, data source, flags).
package com.growingio.android.sdk.autotrack;

public class AutotrackConfiguration {
    private final String projectId;
    private final String urlScheme;
    private final AutotrackOptions autotrackOptions = new AutotrackOptions();
    private String dataCollectionServerHost;
    private String dataSourceId;
    private String channel;
    private boolean debugEnabled;
    private boolean androidIdEnabled;
    private boolean requireAppProcessesEnabled = true;
    private boolean dataCollectionEnabled = true;

    public AutotrackConfiguration(String projectId, String urlScheme) {
        this.projectId = projectId;
        this.urlScheme = urlScheme;
    }

    public AutotrackConfiguration setDataCollectionServerHost(String host) {
        this.dataCollectionServerHost = host;
        return this;
    }

    public AutotrackConfiguration setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
        return this;
    }

    public AutotrackConfiguration setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
        return this;
    }

    public AutotrackConfiguration setAndroidIdEnabled(boolean enabled) {
        this.androidIdEnabled = enabled;
        return this;
    }

    public AutotrackConfiguration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public AutotrackConfiguration setRequireAppProcessesEnabled(boolean enabled) {
        this.requireAppProcessesEnabled = enabled;
        return this;
    }

    public AutotrackConfiguration setDataCollectionEnabled(boolean enabled) {
        this.dataCollectionEnabled = enabled;
        return this;
    }

    public AutotrackOptions getAutotrackOptions() {
        return autotrackOptions;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getDataCollectionServerHost() {
        return dataCollectionServerHost;
    }

    public boolean isDataCollectionEnabled() {
        return dataCollectionEnabled;
    }
}
