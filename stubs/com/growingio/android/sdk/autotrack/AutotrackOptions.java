// Stand-in for GrowingIO Android SDK v4: autotrack options (activity page events on/off).
package com.growingio.android.sdk.autotrack;

public class AutotrackOptions {
    private boolean activityPageEnabled;

    public AutotrackOptions setActivityPageEnabled(boolean enabled) {
        this.activityPageEnabled = enabled;
        return this;
    }

    public boolean isActivityPageEnabled() {
        return activityPageEnabled;
    }
}
