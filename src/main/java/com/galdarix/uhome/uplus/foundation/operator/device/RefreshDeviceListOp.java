/*
 * Refreshes the device list from the device data source, stores it and sends refresh events. When
 * the settings disable refreshing, it returns an immediate SUCCESS with a null payload and makes
 * no request. On a successful fetch, it compares the new list with the cache before overwriting
 * it. It then returns the stored list inside an UpCheckListBaseResult that carries the result of
 * that comparison. onSuccess uses that flag to skip a repeat success event when the list has not
 * changed. Thrown errors and failed results send NOTIFY_REFRESH_DEVICE_LIST_FAILED.
 */
package com.galdarix.uhome.uplus.foundation.operator.device;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpCheckListBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserDomainStore;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

import java.util.List;

public class RefreshDeviceListOp extends Operator<List<Device>> {

    public static final String OP_KEY = "op-refresh_device_list";

    public RefreshDeviceListOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    protected boolean supportMultiCallback() {
        return true;
    }

    @Override
    public Observable<UpBaseResult<List<Device>>> createOperation(OperatorArgs args) {
        if (!userDomainProvider.provideUpUseDomain().getSettings().isRefreshDeviceListEnabled()) {
            // The disabled-path result is a plain UpBaseResult, so onSuccess takes its else branch
            // and sends the success event.
            return Observable.just(new UpBaseResult<>(UpBaseCode.SUCCESS, null, null, "isRefreshDeviceListEnabled is false, RefreshDeviceListOp return SUCCESS"));
        }
        return userDomainProvider.provideDeviceDataSource().refreshDeviceList()
                .map(result -> {
                    UpUserDomainLog.logger().debug("tryUpdateDeviceList.refreshDeviceList <-- {}", result);
                    final UpBaseResult<List<Device>> baseResult;
                    if (result.isSuccessful()) {
                        List<DeviceInfo> newDeviceList = result.getExtraData();
                        // The comparison has to run before updateDeviceList; afterwards the cache
                        // would already hold the new list.
                        boolean isDeviceListEqual = userDomainProvider.provideUpUserDomainStore().checkDeviceEqual(newDeviceList);

                        userDomainProvider.provideUpUserDomainStore().updateDeviceList(newDeviceList);

                        // The payload is read back from the store after the update, so callers
                        // receive Device objects rather than the raw DeviceInfo list.
                        baseResult = new UpCheckListBaseResult<>(result.getErrorCode()
                                , userDomainProvider.provideUpUserDomainStore().getDeviceList(null)
                                , result.getExtraCode()
                                , result.getExtraInfo()
                                , isDeviceListEqual
                        );

                    } else {
                        baseResult = new UpBaseResult<>(result.getErrorCode(), null, result.getExtraCode(), result.getExtraInfo());
                    }
                    return baseResult;
                });
    }

    @Override
    protected boolean onSuccess(UpBaseResult<List<Device>> result) {
        UpUserDomainStore store = userDomainProvider.provideUpUserDomainStore();

        // The completion flag is written only while it is false. For example, a failed first
        // refresh leaves it false and a later success sets it to true. Once it is true, later
        // failures do not reset it.
        if (!store.isRefreshDeviceListCompleted()) {
            store.setRefreshDeviceListCompleted(result.isSuccessful());
        }

        boolean isSendEventHappened = userDomainProvider.provideEventManager().isNotified(Event.NOTIFY_REFRESH_DEVICE_LIST_SUCCESS);

        // A success event is skipped only when three things hold together: the result carries the
        // equality flag, it succeeded, and a success event was already sent. In that case an
        // unchanged list sends nothing and a changed list sends success. A first refresh, a
        // failure or the disabled path always sends an event that matches isSuccessful.
        if (result instanceof UpCheckListBaseResult && result.isSuccessful() && isSendEventHappened) {
            if (!((UpCheckListBaseResult<List<Device>>) result).isEqual()) {
                UpUserDomainLog.logger().debug("tryUpdateDeviceList: notify device list refreshed.");
                notifyRefreshDeviceList(result.isSuccessful());
            }
        } else {
            notifyRefreshDeviceList(result.isSuccessful());
        }
        return super.onSuccess(result);
    }

    /**
     * Converts the success flag into exactly one of the two refresh events.
     */
    void notifyRefreshDeviceList(boolean isSuccessful) {
        if (isSuccessful) {
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_DEVICE_LIST_SUCCESS);
        } else {
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_DEVICE_LIST_FAILED);
        }
    }

    @Override
    protected boolean onFailure(Throwable throwable) {
        // Errors thrown by the stream always send the failed event before the base class handles
        // them.
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_DEVICE_LIST_FAILED);
        return super.onFailure(throwable);
    }
}
