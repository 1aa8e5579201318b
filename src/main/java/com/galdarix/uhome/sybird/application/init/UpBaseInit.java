/*
 * In the pre-init phase, installs an application-backed cache factory into UpCaches and a
 * ChannelProvider into AppInfo; the initialize phase does nothing.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.upbase.data.UpCacheDroidFactory;
import com.galdarix.uhome.upbase.data.UpCaches;
import com.galdarix.uhome.upbase.util.AppInfo;
import com.galdarix.uhome.upbase.util.AppInfoProvider;
import com.meituan.android.walle.WalleChannelReader;

public class UpBaseInit implements IUpInit {
    @Override
    public void preInit(Application application) {
        UpCaches.getInstance().setFactory(new UpCacheDroidFactory(application));
        AppInfo.getInstance().setProvider(new ChannelProvider(application));
    }

    @Override
    public void initialize(Application application) {

    }


    /**
     * Overrides only the channel lookup of the default provider and keeps the application so it
     * can read the APK's Walle channel on each call.
     */
    static class ChannelProvider extends AppInfoProvider.DefaultProvider {
        private Application application;

        public ChannelProvider(Application application) {
            this.application = application;
        }

        @Override
        public String getAppChannel() {
            String channelId = WalleChannelReader.getChannel(application.getApplicationContext(), "yunying");
            // "yunying" is both the default passed to Walle and the result when Walle returns
            // null.
            return channelId == null ? "yunying" : channelId;
        }
    }
}
