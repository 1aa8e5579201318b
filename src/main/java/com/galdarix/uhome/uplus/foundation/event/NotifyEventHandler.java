/*
 * Turns a notify event into a callback on each registered listener. The constructor fills a map
 * from event text to the action name that is passed to UpUserDomainListener.onReceived. handler
 * takes a copy of the listener list from the provider's EventHandlerManager and calls each
 * listener in turn on the caller's thread. A listener that throws is logged and skipped, and the
 * time each call takes is logged.
 */
package com.galdarix.uhome.uplus.foundation.event;

import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NotifyEventHandler implements EventHandler {

    /**
     * Read-only after construction and keyed by Event.getText(); for example,
     * notifyRefreshUserSuccess maps to onRefreshUserSuccess.
     */
    private final Map<String, String> actionMap = new ConcurrentHashMap<>();

    /**
     * Registers 27 of the 28 NOTIFY_ texts. NOTIFY_DEVICE_INFO_UPDATE_SUCCESS is absent, and
     * EventHandlerManagerImpl never routes it here either.
     */
    public NotifyEventHandler() {
        actionMap.put(Event.NOTIFY_CACHED_AUTH_DATA_LOADED.getText(), "onLoadCachedToken");
        actionMap.put(Event.NOTIFY_AUTH_DATA_REFRESHED_SUCCESS.getText(), "onRefreshTokenSuccess");
        actionMap.put(Event.NOTIFY_AUTH_DATA_REFRESHED_FAILED.getText(), "onRefreshTokenFailure");
        actionMap.put(Event.NOTIFY_REFRESH_USER_SUCCESS.getText(), "onRefreshUserSuccess");
        actionMap.put(Event.NOTIFY_REFRESH_USER_FAILED.getText(), "onRefreshUserFailure");
        actionMap.put(Event.NOTIFY_REFRESH_ADDRESS_LIST_SUCCESS.getText(), "onRefreshAddressListSuccess");
        actionMap.put(Event.NOTIFY_REFRESH_ADDRESS_LIST_FAILED.getText(), "onRefreshAddressListFailed");
        actionMap.put(Event.NOTIFY_REFRESH_TERMINAL_LIST_SUCCESS.getText(), "onRefreshTerminalListSuccess");
        actionMap.put(Event.NOTIFY_REFRESH_TERMINAL_LIST_FAILED.getText(), "onRefreshTerminalListFailure");
        actionMap.put(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS.getText(), "onRefreshFamilyListSuccess");
        actionMap.put(Event.NOTIFY_REFRESH_FAMILY_LIST_FAILED.getText(), "onRefreshFamilyListFailure");
        actionMap.put(Event.NOTIFY_REFRESH_FAMILY_DETAIL_SUCCESS.getText(), "onRefreshFamilyDetailSuccess");
        actionMap.put(Event.NOTIFY_REFRESH_FAMILY_DETAIL_FAILED.getText(), "onRefreshFamilyDetailFailed");
        actionMap.put(Event.NOTIFY_CURRENT_FAMILY_CHANGED.getText(), "onCurrentFamilyChanged");
        actionMap.put(Event.NOTIFY_REFRESH_DEVICE_LIST_SUCCESS.getText(), "onRefreshDeviceListSuccess");
        actionMap.put(Event.NOTIFY_REFRESH_DEVICE_LIST_FAILED.getText(), "onRefreshDeviceListFailure");
        actionMap.put(Event.NOTIFY_QR_CODE_LOGIN_SUCCESS.getText(), "onQrCodeLoginSuccess");
        actionMap.put(Event.NOTIFY_QR_CODE_LOGIN_FAILED.getText(), "onQrCodeLoginFailure");
        actionMap.put(Event.NOTIFY_CANCEL_QR_CODE_LOGIN_SUCCESS.getText(), "onCancelQrCodeLoginSuccess");
        actionMap.put(Event.NOTIFY_CANCEL_QR_CODE_LOGIN_FAILED.getText(), "onCancelQrCodeLoginFailure");

        actionMap.put(Event.NOTIFY_REFRESH_COMPLETED.getText(), "onRefreshCompleted");
        actionMap.put(Event.NOTIFY_REFRESH_FAILED.getText(), "onRefreshFailed");

        actionMap.put(Event.NOTIFY_LOG_OUT.getText(), "onLogOut");
        actionMap.put(Event.NOTIFY_TOKEN_INVALID.getText(), "onTokenInvalid");
        actionMap.put(Event.NOTIFY_LOG_IN_ELSEWHERE.getText(), "onLogInElsewhere");
        actionMap.put(Event.NOTIFY_WILL_LOG_OUT.getText(), "onWillLogOut");
        actionMap.put(Event.NOTIFY_TOKEN_MISMATCH_DEVICE.getText(), "onTokenMismatchDevice");
    }

    @Override
    public void handler(String eventText, UpUserDomainProvider provider) {
        EventHandlerManager eventManager = provider.provideEventManager();
        // The loop runs over a copy, so a listener that registers or unregisters inside its
        // callback changes later deliveries but not this loop.
        for (UpUserDomainListener listener : eventManager.cloneUserDomainListeners()) {
            // A null entry ends delivery for all remaining listeners instead of skipping just that
            // one. EventHandlerManagerImpl.registerListener refuses null, so its copies contain no
            // null entries.
            if (listener == null) {
                return;
            }

            long startTime = System.currentTimeMillis();
            try {
                String uudlLog = "UUDLListener#: ref->" + listener;
                // An unmapped text gives a null action, and the listener is still called with that
                // null.
                String action = actionMap.get(eventText);
                // The call is synchronous, so a slow listener delays every listener after it and
                // also the caller of sendEvent.
                listener.onReceived(action, provider.provideUpUseDomain());

                //记录回调onReceived(...)的方法名
                UpUserDomainLog.logger().debug(uudlLog + ". onReceived='" + action + "'");
            } catch (Exception e) {
                String uudlLog = "UUDLListener#: ref->" + listener;
                UpUserDomainLog.logger().warn("Oops! Crashed in " + uudlLog + ". Message='" + e.getMessage() + "'", e);
            }

            // Measured per listener in wall-clock milliseconds, and it covers both the callback
            // and its debug logging.
            long spendTime = System.currentTimeMillis() - startTime;
            UpUserDomainLog.logger().debug("UUDLListener#: spend time = {}, ref->{}", spendTime, listener);
        }
    }
}
