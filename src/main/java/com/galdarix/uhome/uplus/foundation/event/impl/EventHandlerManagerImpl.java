/*
 * Routes each Event to a handler fixed in the constructor. OPERATE_ events start a named operator
 * through OperatorManager.operate, and NOTIFY_ events go to one shared NotifyEventHandler that
 * calls the registered listeners. Listeners live in an insertion-ordered set guarded by its own
 * lock, and NotifyEventHandler iterates over copies from cloneUserDomainListeners. A second map
 * records whether three success events have been sent at least once, and isNotified reports that.
 */
package com.galdarix.uhome.uplus.foundation.event.impl;

import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.event.EventHandler;
import com.galdarix.uhome.uplus.foundation.event.EventHandlerManager;
import com.galdarix.uhome.uplus.foundation.event.NotifyEventHandler;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventHandlerManagerImpl implements EventHandlerManager {
    /**
     * Filled once in the constructor and only read afterwards; sendEvent drops any event that has
     * no entry here.
     */
    private final Map<Event, EventHandler> handlerMap = new ConcurrentHashMap<>();
    /**
     * LinkedHashSet keeps registration order, which is the order in which listeners are called,
     * and ignores duplicates by equals. It is not thread-safe, so every access locks on the set
     * itself.
     */
    private final Set<UpUserDomainListener> listeners = new LinkedHashSet<>();
    /**
     * Only the keys seeded in the constructor are ever present. Their values change from false to
     * true, and no method here sets them back.
     */
    private final Map<Event, Boolean> firstNotifyMap = new ConcurrentHashMap<>();//标记事件是否已经notify

    private UpUserDomainProvider userDomainProvider;
    private EventHandler notifyEventHandler;

    public EventHandlerManagerImpl(UpUserDomainProvider userDomainProvider) {
        this.userDomainProvider = userDomainProvider;
        this.notifyEventHandler = new NotifyEventHandler();
        // Only these three events are tracked, so isNotified returns false for every other event
        // however often it is sent.
        firstNotifyMap.put(Event.NOTIFY_REFRESH_USER_SUCCESS, false);
        firstNotifyMap.put(Event.NOTIFY_REFRESH_DEVICE_LIST_SUCCESS, false);
        firstNotifyMap.put(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS, false);

        // Each OPERATE_ lambda ignores its eventText and provider arguments and uses the
        // constructor's userDomainProvider instead. It passes the operator key along with two null
        // arguments.
        handlerMap.put(Event.OPERATE_REFRESH_TOKEN_SCHEDULED_TASK, (eventText, provider) -> {
            OperatorManager.operate(userDomainProvider.provideOperatorManager(), "op-planned_refresh_auth_data", null, null);
        });

        handlerMap.put(Event.OPERATE_SINGLE_CLIENT_CHECK, (eventText, provider) -> {
            OperatorManager.operate(userDomainProvider.provideOperatorManager(), "op-single_client_check", null, null);
        });
        handlerMap.put(Event.OPERATE_REFRESH_ADDRESS_LIST, (eventText, provider) -> {
            OperatorManager.operate(userDomainProvider.provideOperatorManager(), "op-search_address_list", null, null);
        });
        handlerMap.put(Event.OPERATE_REFRESH_TERMINAL_LIST, (eventText, provider) -> {
            OperatorManager.operate(userDomainProvider.provideOperatorManager(), "op-search_terminal_list", null, null);
        });
        handlerMap.put(Event.OPERATE_REFRESH_FAMILY_LIST, (eventText, provider) -> {
            OperatorManager.operate(userDomainProvider.provideOperatorManager(), "op-refresh_family_list", null, null);
        });

        handlerMap.put(Event.OPERATE_REFRESH_ALL_FAMILY_DETAIL, (eventText, provider) -> {
            OperatorManager.operate(userDomainProvider.provideOperatorManager(), "op-refresh_all_family_detail", null, null);
        });

        handlerMap.put(Event.OPERATE_SET_CURRENT_FAMILY, (eventText, provider) -> {
            OperatorManager.operate(userDomainProvider.provideOperatorManager(), "op-set_current_family", null, null);
        });

        handlerMap.put(Event.OPERATE_REFRESH_DEVICE_LIST, (eventText, provider) -> {
            OperatorManager.operate(userDomainProvider.provideOperatorManager(), "op-refresh_device_list", null, null);
        });

        handlerMap.put(Event.OPERATE_REFRESH_USER, (eventText, provider) -> {
            OperatorManager.operate(userDomainProvider.provideOperatorManager(), "op-refresh_user", null, null);
        });
        handlerMap.put(Event.OPERATE_UHOME_USER_INFO, (eventText, provider) -> {
            OperatorManager.operate(userDomainProvider.provideOperatorManager(), "op-uhome_search_use_info", null, null);
        });


        // Every NOTIFY_ entry shares this one NotifyEventHandler, which reads the event text to
        // choose the callback name.
        handlerMap.put(Event.NOTIFY_CACHED_AUTH_DATA_LOADED, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_AUTH_DATA_REFRESHED_SUCCESS, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_AUTH_DATA_REFRESHED_FAILED, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_REFRESH_USER_SUCCESS, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_REFRESH_USER_FAILED, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_REFRESH_ADDRESS_LIST_SUCCESS, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_REFRESH_ADDRESS_LIST_FAILED, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_REFRESH_TERMINAL_LIST_SUCCESS, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_REFRESH_TERMINAL_LIST_FAILED, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_REFRESH_FAMILY_LIST_FAILED, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_REFRESH_FAMILY_DETAIL_SUCCESS, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_REFRESH_FAMILY_DETAIL_FAILED, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_CURRENT_FAMILY_CHANGED, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_REFRESH_DEVICE_LIST_SUCCESS, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_REFRESH_DEVICE_LIST_FAILED, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_QR_CODE_LOGIN_SUCCESS, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_QR_CODE_LOGIN_FAILED, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_CANCEL_QR_CODE_LOGIN_SUCCESS, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_CANCEL_QR_CODE_LOGIN_FAILED, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_REFRESH_COMPLETED, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_REFRESH_FAILED, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_LOG_OUT, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_TOKEN_INVALID, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_LOG_IN_ELSEWHERE, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_WILL_LOG_OUT, notifyEventHandler);
        handlerMap.put(Event.NOTIFY_TOKEN_MISMATCH_DEVICE, notifyEventHandler);
    }

    @Override
    public void sendEvent(Event event) {
        // A null event, or an event without a handler such as NOTIFY_DEVICE_INFO_UPDATE_SUCCESS,
        // is logged at info level and dropped without throwing.
        if (event == null) {
            UpUserDomainLog.logger().info("EventHandlerManagerImpl event is null");
            return;
        }

        String eventText = event.getText();

        EventHandler eventHandler = handlerMap.get(event);
        if (eventHandler == null) {
            UpUserDomainLog.logger().info("EventHandlerManagerImpl eventHandler is null");
            return;
        }

        // The flag is set before the handler runs, so a listener that calls isNotified from its
        // callback already sees true, and the flag stays true even if a listener throws. The
        // containsKey check keeps untracked events out of the map.
        if (firstNotifyMap.containsKey(event)) {
            firstNotifyMap.put(event, true);
        }

        // Runs on the caller's thread. sendEvent returns only after the handler returns, which for
        // notify events means after every listener has been called.
        eventHandler.handler(eventText, userDomainProvider);
    }

    @Override
    public void registerListener(UpUserDomainListener listener) {
        // Null listeners are ignored, and NotifyEventHandler's loop relies on this because a null
        // entry there would end delivery early.
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(UpUserDomainListener listener) {
        if (listener == null) {
            return;
        }

        // Removing a listener that was never added leaves the set unchanged.
        synchronized (listeners) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public List<UpUserDomainListener> cloneUserDomainListeners() {
        // Copying under the lock lets callers iterate without holding it, so a listener callback
        // that registers or unregisters cannot cause a concurrent modification or wait on this
        // lock.
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    @Override
    public boolean isNotified(Event event) {
        // The result is null for untracked events, which counts as false. A null event throws
        // NullPointerException because ConcurrentHashMap rejects null keys.
        Boolean result = firstNotifyMap.get(event);
        return result != null && result;
    }
}
