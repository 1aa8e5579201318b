/*
 * Installs a channel provider on the AppInfo singleton so the app channel is read from the APK's
 * Walle channel data, then logs the channel that AppUtils reports.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;
import android.util.Log;

import com.galdarix.uhome.upbase.util.AppInfo;
import com.galdarix.uhome.upbase.util.AppInfoProvider;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.meituan.android.walle.WalleChannelReader;

/**
 * 基础组件、管理
 */
public class BirdBaseInit implements BirdInit {
    /**
     * Reads the channel afresh on every getAppChannel call, under the "yunying" key, through the
     * context of the Application passed at construction.
     */
    static class ChannelProvider extends AppInfoProvider.DefaultProvider {
        private Application application;
        public ChannelProvider(Application application) {
            this.application = application;
        }
        @Override
        public String getAppChannel() {
            return WalleChannelReader.getChannel(application.getApplicationContext(), "yunying");
        }
    }

    @Override
    public void initialize(final Application application) {
        // The provider is set before the log line reads the channel; BirdInitSource gives this
        // priority 0, the lowest among the non-delayed entries.
        AppInfo.getInstance().setProvider(new ChannelProvider(application));
        Log.i("ChannelInit", "c:"+AppUtils.getAppChannel());
    }
}
