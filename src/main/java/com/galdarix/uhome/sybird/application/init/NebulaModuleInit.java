/*
 * Configures the Nebula H5 container in the initialize phase. It sets the optional plugin names
 * and a tracking bridge before calling NebulaManager.initialize, and it sets the H5 loading view
 * provider only after that call.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.sybird.features.h5loading.SynH5LoadingViewProvider;
import com.galdarix.uhome.sybird.utils.UpMainTraceUtil;
import com.galdarix.uhome.uplus.nebula.GrowingIoInterface;
import com.galdarix.uhome.uplus.nebula.NebulaManager;

import org.json.JSONObject;

public class NebulaModuleInit implements IUpInit {

    @Override
    public void preInit(Application application) {

    }

    @Override
    public void initialize(Application application) {
        String[] plugins = new String[]{"nebula-location", "nebula-recorder", "nebula-special-business", "nebula-trace", "nebula-authorize"};
        NebulaManager.getInstance().setOptionalNebulaPlugins(plugins);
        NebulaManager.getInstance().setGrowingIo(new GrowingIoInterface() {
            @Override
            public void gioTrace(String eventId, JSONObject data) {
                // Null data is routed to the overload that takes only the event ID, so
                // UpMainTraceUtil never receives a null JSON object.
                if (data == null){
                    UpMainTraceUtil.trace(eventId);
                }else {
                    UpMainTraceUtil.trace(eventId, data);
                }
            }
        });
        NebulaManager.initialize(application);
        NebulaManager.getInstance().setH5LoadingViewProvider(new SynH5LoadingViewProvider());
    }
}
