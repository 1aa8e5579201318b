/*
 * Final startup step. It subscribes to user-domain events and keeps the crash manager, event
 * tracer and trace manager in step with the signed-in user. Logout-like actions clear the user id
 * everywhere and send a clearUserId event carrying the last id that was set. A user refresh sets
 * the new id and sends setUserId. trackUserId keeps that last id between callbacks.
 */
package com.galdarix.uhome.sybird.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.sybird.baseInit.Log;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.helper.NetTypeGetter;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.uplus.uptrace.UpTraceManager;

import java.util.HashMap;
import java.util.Map;

public class UPFinishConfig extends UPBaseConfig {

    public static final String CONFIG_KEY = "config_finish";

    public UPFinishConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
        // The NetTypeGetter is created here with the application, and no reference to it is kept.
        new NetTypeGetter(application);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        registerListener();
    }

    private void registerListener() {

        // The lambda only logs and forwards the action; all handling is in handleListener.
        UpUserDomainInjection.provideUserDomain().registerListener((action, domain) -> {
            Log.logger().info("UPFinishConfig  receive user domain listener action={}", action);
            handleListener(action);
        });

    }

    /**
     * 关于用户相关信息的变更
     */
    private void handleListener(String action) {
        // Actions not listed fall through with no effect. A null action would throw, since a
        // switch on a String dereferences it.
        switch (action) {
            case "onTokenMismatchDevice":
            case "onTokenInvalid":
            case "onLogInElsewhere":
            // Four actions share this branch: the crash id is set to an empty string, event trace
            // is cleared, and the trace manager id is set to an empty string.
            case "onLogOut": {
                setUserIdToCrash("");
                clearEventTrace();
                if (UpTraceInjection.provideManager() != null) {
                    UpTraceInjection.provideManager().setUserId("");
                }
            }
            break;
            // A token refresh updates only the trace manager, using the auth data's uc user id.
            // The crash and event trace ids are left unchanged.
            case "onRefreshTokenSuccess": {
                UpTraceManager manager = UpTraceInjection.provideManager();
                AuthData authData = UpUserDomainInjection.provideUserDomain().getAuthData();
                if (manager != null && authData != null) {
                    manager.setUserId(authData.getUcUserId());
                }
            }
            break;
            // fetchUserId may return null. setUserIdToCrash turns that into an empty string, while
            // updateEventTrace passes it on unchanged.
            case "onRefreshUserSuccess": {
                String userId = fetchUserId();
                setUserIdToCrash(userId);
                updateEventTrace(userId);
            }
            break;
        }
    }

    private void setUserIdToCrash(String userId) {
        userId = userId == null ? "" : userId;
        UpCrashManager.INSTANCE.setUserId(userId);
    }

    private void updateEventTrace(String userId) {
        UpEventTrace.setUserId(userId);
        // The event is sent before trackUserId changes. Afterwards trackUserId holds the id that a
        // later clear will report.
        traceUserIdToServer(GIO_EVENT_NAME_SET_USER_ID, userId);
        trackUserId = userId;
    }

    private void clearEventTrace() {
        UpEventTrace.clearUserId();
        // Reports the id stored by the last updateEventTrace. Clearing before any refresh leaves
        // it null, so the event sends user_id as an empty string.
        traceUserIdToServer(GIO_EVENT_NAME_CLEAR_USER_ID, trackUserId);
        trackUserId = null;
    }

    /**
     * Starts null and is written only by updateEventTrace and clearEventTrace.
     */
    private String trackUserId;

    public static final String GIO_EVENT_NAME_CLEAR_USER_ID = "clearUserId",
            GIO_EVENT_NAME_SET_USER_ID = "setUserId",
            GIO_DATA_USER_ID = "user_id";

    private void traceUserIdToServer(String event, String userId) {
        // A blank id stops only the set event. A clear event is always sent, even with an empty
        // id.
        if (GIO_EVENT_NAME_SET_USER_ID.equals(event) && UpBaseHelper.isBlank(userId)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        userId = userId == null ? "" : userId;
        data.put(GIO_DATA_USER_ID, userId);
        UpEventTrace.trace(event, data);
    }

    /**
     * Returns null when there is no user or the user has no info.
     */
    private String fetchUserId() {
        UpUserDomain domain = UpUserDomainInjection.provideUserDomain();
        User user = domain.getUser();
        if (user != null && user.getInfo() != null) {
            return user.getInfo().getUserId();
        }
        return null;
    }
}
