/*
 * Loads a family's group devices from the device data source and wraps each returned DeviceInfo in
 * a DeviceImpl bound to the provider. The family id and filter flag in Args go to the data source
 * unchanged. A successful result keeps the source's error code, extra code and extra info, with
 * the converted list as payload. A failed result keeps the same codes and info but has a null
 * payload. Nothing is written to the store.
 */
package com.galdarix.uhome.uplus.foundation.operator.device;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.impl.DeviceImpl;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetGroupDevicesOp extends Operator<List<Device>> {

    public static final String OP_KEY = "get-group_device_list";

    public GetGroupDevicesOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    public Observable<UpBaseResult<List<Device>>> createOperation(OperatorArgs args) {
        // The args must be this class's Args; any other OperatorArgs type fails the cast.
        Args argsData = (Args) args;
        String familyId = argsData.familyId;
        String filterFlag = argsData.filterFlag;
        return userDomainProvider.provideDeviceDataSource().getGroupDeviceList(familyId, filterFlag)
                .map(result -> {
                    UpUserDomainLog.logger().debug("group device list = {}", result);
                    final UpBaseResult<List<Device>> baseResult;
                    if (result.isSuccessful()) {
                        List<Device> deviceList = convertDeviceInfoToDeviceList(result.getExtraData());
                        baseResult = new UpBaseResult<>(result.getErrorCode(), deviceList, result.getExtraCode(), result.getExtraInfo());
                    } else {
                        baseResult = new UpBaseResult<>(result.getErrorCode(), null, result.getExtraCode(), result.getExtraInfo());
                    }
                    return baseResult;
                });
    }

    private List<Device> convertDeviceInfoToDeviceList(List<DeviceInfo> deviceInfoList) {
        // An empty input returns the immutable Collections.emptyList(), while a non-empty one
        // returns a new ArrayList.
        if (deviceInfoList.isEmpty()) {
            return Collections.emptyList();
        }
        List<Device> deviceList = new ArrayList<>();
        for (DeviceInfo deviceInfo : deviceInfoList) {
            // Each info gets its own wrapper, so the output keeps the input's order and size;
            // three infos give three DeviceImpl objects.
            DeviceImpl device = new DeviceImpl(userDomainProvider);
            device.setInfo(deviceInfo);
            deviceList.add(device);
        }
        return deviceList;
    }

    /**
     * The fields are private and read only by createOperation in this class.
     */
    public static class Args implements OperatorArgs {
        private final String familyId;
        private final String filterFlag;

        public Args(String familyId, String filterFlag) {
            this.familyId = familyId;
            this.filterFlag = filterFlag;
        }
    }
}
