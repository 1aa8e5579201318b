// Stand-in for GrowingIO Android SDK v2: its start configuration.
package com.growingio.android.sdk.collection;

public class Configuration {
    /**
     * Nothing here reads these fields, while the v2 SDK applies them at start.
     */
    boolean trackAllFragments;
    String deviceId;
    boolean testMode;
    boolean debugMode;
    String channel;

    public Configuration trackAllFragments() {
        this.trackAllFragments = true;
        return this;
    }

    public Configuration setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public Configuration setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
