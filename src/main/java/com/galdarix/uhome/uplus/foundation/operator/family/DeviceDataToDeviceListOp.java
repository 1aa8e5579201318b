/*
 * Base for operators whose data source reports device results as lists of succeeded and failed
 * ids. Subclasses pass that observable to toDeviceListObservable, which maps each emitted result
 * into one carrying a DeviceList of cached Device objects. The mapped result keeps the original
 * error code, extra code and extra info.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.source.FamilyDeviceResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceDataToDeviceListOp extends Operator<DeviceList> {

    protected DeviceDataToDeviceListOp(String operatorKey, UpUserDomainProvider userDomainProvider) {
        super(operatorKey, userDomainProvider);
    }

    protected Observable<UpBaseResult<DeviceList>> toDeviceListObservable(Observable<UpBaseResult<FamilyDeviceResult.Data>> observable) {
        // Each result is converted independently; a null payload yields a result whose extra data
        // is null.
        return observable.map(result -> {
            DeviceList deviceList = toDeviceList(result.getExtraData());
            return new UpBaseResult<>(result.getErrorCode(), deviceList, result.getExtraCode(), result.getExtraInfo());
        });
    }

    private DeviceList toDeviceList(FamilyDeviceResult.Data data) {
        if(data == null) return null;

        // 按ID从缓存中查找设备，分为成功和失败两个列表
        List<String> successIdList = data.getSuccessIds();
        // Ids the store does not know are dropped without notice, so each device list can be
        // shorter than its id list; for example, three success ids of which one is not cached give
        // a success list of two devices.
        List<Device> successDeviceList = new ArrayList<>(successIdList.size());
        for (String id : successIdList) {
            Device device = userDomainProvider.provideUpUserDomainStore().getDeviceById(id);
            if(device != null) {
                successDeviceList.add(device);
            }
        }

        List<String> failureIdList = data.getFailureIds();
        List<Device> failureDeviceList = new ArrayList<>(failureIdList.size());

        for (String id : failureIdList) {
            Device device = userDomainProvider.provideUpUserDomainStore().getDeviceById(id);
            if(device != null) {
                failureDeviceList.add(device);
            }
        }

        DeviceList deviceList = new DeviceList();
        deviceList.setSuccessList(successDeviceList);
        deviceList.setFailureList(failureDeviceList);

        return deviceList;
    }
}
