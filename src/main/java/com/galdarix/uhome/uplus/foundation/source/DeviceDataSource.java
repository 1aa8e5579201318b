package com.galdarix.uhome.uplus.foundation.source;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.operator.args.DeviceInfoArgs;

import io.reactivex.Observable;

import java.util.List;

/**
 * Device data operations. Each result arrives as an Observable of UpBaseResult.
 */
public interface DeviceDataSource extends BaseDataSource{

    /**
     * 刷新设备列表
     * @return
     */
    Observable<UpBaseResult<List<DeviceInfo>>> refreshDeviceList();
    /**
     * 设备重命名
     *
     * @param args     设备参数
     * @param deviceId 设备 ID
     * @return
     */
    Observable<UpBaseResult<String>> updateAndCheckDeviceName(DeviceInfoArgs args, String deviceId,boolean modify, String des);

    /**
     * 设备重命名
     *
     * @param args     设备参数
     * @param deviceId 设备 ID
     * @return
     */
    Observable<UpBaseResult<String>> modifyDeviceName(DeviceInfoArgs args, String deviceId);

    /**
     * 获取群组设备列表
     * @return
     */
    Observable<UpBaseResult<List<DeviceInfo>>> getGroupDeviceList(String familyId, String groupId);
}
