/*
 * Fetches and edits the user's devices over the network and turns each server response into an
 * UpBaseResult. Every public method builds its request, gets a lazily created DeviceApi through a
 * deferred Observable, calls it inside flatMap, and then maps the response body either to a
 * success result or to a FAILURE result that carries the server's retCode and retInfo. Two
 * DeviceApi instances are cached: one built with UplusAppServer and one with WisdomApiServer. Both
 * use the base URL chosen from the domain environment. Device list responses are flattened into
 * DeviceInfoImpl objects, with their attributes stored under "DI-Basic", "DI-Product",
 * "DI-Relation" and "DI-Permission" keys.
 */
package com.galdarix.uhome.uplus.foundation.source.remote;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.wisdomapi.WisdomApiServer;
import com.galdarix.uhome.uplus.foundation.UpUserDomainEnv;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.device.impl.DeviceInfoImpl;
import com.galdarix.uhome.uplus.foundation.operator.args.DeviceInfoArgs;
import com.galdarix.uhome.uplus.foundation.source.BaseRepository;
import com.galdarix.uhome.uplus.foundation.source.DeviceDataSource;
import com.galdarix.uhome.uplus.foundation.source.remote.device.DeviceApi;
import com.galdarix.uhome.uplus.foundation.source.remote.device.GetDeviceListRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.device.ModifyDeviceNameReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.device.UpdateAndCheckDeviceNameReqBody;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class RemoteDeviceDataSource extends BaseRepository implements DeviceDataSource {

    /**
     * Set once in the constructor; its only use is to pick the base URL that both DeviceApi
     * instances are built with.
     */
    private final UpUserDomainEnv domainEnv;

    /**
     * Cache for the DeviceApi built with UplusAppServer, used only by getGroupDeviceList. It stays
     * null until the first subscription to getDeviceApi, and the same instance is reused after
     * that.
     */
    private final AtomicReference<DeviceApi> deviceApiRef = new AtomicReference<>();
    /**
     * Cache for the DeviceApi built with WisdomApiServer, shared by refreshDeviceList,
     * modifyDeviceName and updateAndCheckDeviceName.
     */
    private final AtomicReference<DeviceApi> deviceApiRefSign256 = new AtomicReference<>();

    public RemoteDeviceDataSource(UpUserDomainEnv domainEnv) {
        this.domainEnv = domainEnv;
    }


    /**
     * Creation is deferred until subscription, so nothing is built when the chain is assembled. An
     * exception thrown while building the API reaches the subscriber as onError instead of being
     * thrown to the caller that assembled the chain.
     */
    private Observable<DeviceApi> getDeviceApi() {
        return Observable.create((ObservableOnSubscribe<DeviceApi>) emitter -> {
            emitter.onNext(tryGetDeviceApi());
            emitter.onComplete();
        });
    }

    private Observable<DeviceApi> getDeviceApiSign256() {
        return Observable.create((ObservableOnSubscribe<DeviceApi>) emitter -> {
            emitter.onNext(tryGetDeviceApiSign256());
            emitter.onComplete();
        });
    }

    /**
     * CHINA_TEST selects the test host. Every other value, including a null domainEnv, falls
     * through to the production host.
     */
    private String getDeviceBaseUrl() {
        if (domainEnv == UpUserDomainEnv.CHINA_TEST) {
            return "https://test.device-cloud.example/";
        } else {
            return "https://device-cloud.example/";
        }
    }

    /**
     * Synchronized so that two first-time subscribers cannot both build an API: the first one
     * creates and stores it, and later calls return the cached instance. Both lazy getters lock
     * the same instance monitor, so they also run one after the other.
     */
    private synchronized DeviceApi tryGetDeviceApi() {
        DeviceApi deviceApi = deviceApiRef.get();
        if (deviceApi == null) {
            deviceApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class,
                    getDeviceBaseUrl(), DeviceApi.class);
            deviceApiRef.set(deviceApi);
        }
        return deviceApi;
    }

    private synchronized DeviceApi tryGetDeviceApiSign256() {
        DeviceApi deviceApi = deviceApiRefSign256.get();
        if (deviceApi == null) {
            deviceApi = UpCloud.getInstance().createRetrofitApi(WisdomApiServer.class,
                    getDeviceBaseUrl(), DeviceApi.class);
            deviceApiRefSign256.set(deviceApi);
        }
        return deviceApi;
    }

    /**
     * Lists devices with the WisdomApiServer-built API, passing the gray mode from
     * UpUserDomainInjection and the fixed scope "ALL". The whole chain, including the API lookup,
     * goes through retryWithStepDelay before the body is mapped. A non-success body becomes
     * FAILURE with null data plus the server's code and message.
     */
    @Override
    public Observable<UpBaseResult<List<DeviceInfo>>> refreshDeviceList() {

        return retryWithStepDelay(getDeviceApiSign256().flatMap(
                deviceApi -> deviceApi.getDeviceList(
                        UpUserDomainInjection.getGrayMode(),
                        "ALL"))).map(body -> {
            if (body.isSuccess()) {
                return createSuccessResult(createDeviceList(body.getData().getDeviceList()));
            } else {
                return new UpBaseResult<List<DeviceInfo>>(UpBaseCode.FAILURE, null, body.getRetCode(), body.getRetInfo());
            }
        });
    }

    /**
     * Fields other than the id are read from the args map under "arg-family-id", "arg-device-name"
     * (sent as the old name), "arg-device-net-type" and "arg-device-prod-no". A missing key leaves
     * that field null. Unlike the list calls, this one is not wrapped in retryWithStepDelay.
     * Success and failure both carry deviceId as their data, so the caller can tell which device
     * the result is about.
     */
    @Override
    public Observable<UpBaseResult<String>> modifyDeviceName(DeviceInfoArgs infoArgs, String newName) {
        String deviceId = infoArgs.getDeviceId();
        ModifyDeviceNameReqBody reqBody = new ModifyDeviceNameReqBody();
        reqBody.setDeviceId(deviceId);
        Map<String, String> map = infoArgs.getArgMap();
        reqBody.setFamilyId(map.get("arg-family-id"));
        reqBody.setOldName(map.get("arg-device-name"));
        reqBody.setDeviceNetType(map.get("arg-device-net-type"));
        reqBody.setProdNo(map.get("arg-device-prod-no"));
        reqBody.setNewName(newName);
        return getDeviceApiSign256().flatMap(api -> api.updateDeviceName(reqBody)).map(body -> {
            if (body.isSuccess()) {
                return createSuccessResult(deviceId);
            } else {
                return new UpBaseResult<>(UpBaseCode.FAILURE, deviceId,
                        body.getRetCode(), body.getRetInfo());
            }
        });
    }

    /**
     * Follows the same pattern as modifyDeviceName, but sends checkLevel2 and type exactly as
     * given. From the args map it uses only the family id and the old name; the net type and
     * product number are not sent.
     */
    @Override
    public Observable<UpBaseResult<String>> updateAndCheckDeviceName(DeviceInfoArgs infoArgs, String newName,
                                                                     boolean checkLevel2, String type) {
        String deviceId = infoArgs.getDeviceId();
        UpdateAndCheckDeviceNameReqBody reqBody = new UpdateAndCheckDeviceNameReqBody();
        reqBody.setDeviceId(deviceId);
        Map<String, String> map = infoArgs.getArgMap();
        reqBody.setFamilyId(map.get("arg-family-id"));
        reqBody.setOldDeviceName(map.get("arg-device-name"));
        reqBody.setDeviceName(newName);
        reqBody.setCheckLevel2(checkLevel2);
        reqBody.setType(type);
        return getDeviceApiSign256().flatMap(api -> api.updateAndCheckDeviceName(reqBody)).map(body -> {
            if (body.isSuccess()) {
                return createSuccessResult(deviceId);
            } else {
                return new UpBaseResult<>(UpBaseCode.FAILURE, deviceId,
                        body.getRetCode(), body.getRetInfo());
            }
        });
    }

    /**
     * Uses the UplusAppServer-built API rather than the WisdomApiServer one. Retry wrapping and
     * result mapping are the same as in refreshDeviceList.
     */
    @Override
    public Observable<UpBaseResult<List<DeviceInfo>>> getGroupDeviceList(String groupId, String groupType) {
        return retryWithStepDelay(getDeviceApi().flatMap(
                deviceApi -> deviceApi.getGroupDeviceList(groupId, groupType))).map(body -> {
            if (body.isSuccess()) {
                return createSuccessResult(createDeviceList(body.getData().getDeviceList()));
            } else {
                return new UpBaseResult<List<DeviceInfo>>(UpBaseCode.FAILURE, null, body.getRetCode(), body.getRetInfo());
            }
        });
    }

    /**
     * Null entries and devices rejected by createDeviceInfoForGetList are dropped, so the result
     * can be shorter than the input. For example, three entries where one is null and one has a
     * blank id give a one-element list. Every non-null raw device is logged before conversion,
     * even one that is dropped afterwards.
     */
    private List<DeviceInfo> createDeviceList(List<GetDeviceListRespBody.Device> deviceList) {

        List<DeviceInfo> deviceInfoList = new ArrayList<>(deviceList.size());

        for (GetDeviceListRespBody.Device device : deviceList) {
            if (device == null) {
                continue;
            }

            UpUserDomainLog.logger().info("getDeviceList from server deviceInfo={}", device);

            final DeviceInfo deviceInfo = createDeviceInfoForGetList(device);
            if (deviceInfo == null) {
                continue;
            }

            deviceInfoList.add(deviceInfo);
        }

        return deviceInfoList;
    }

    /**
     * Returns null when the device id is blank, and createDeviceList treats that as skip.
     * Otherwise it copies base and extended info fields into the info map; the id is stored both
     * as a property and under DI-Basic.deviceId.
     */
    private DeviceInfo createDeviceInfoForGetList(GetDeviceListRespBody.Device device) {

        final String deviceId = device.getBaseInfo().getDeviceId();
        if (UpBaseHelper.isBlank(deviceId)) {
            return null;
        }

        final DeviceInfoImpl remoteDeviceInfo = new DeviceInfoImpl();
        remoteDeviceInfo.setDeviceId(deviceId);
        remoteDeviceInfo.putInfo("DI-Basic.deviceId", deviceId);
        remoteDeviceInfo.putInfo("DI-Basic.typeId", device.getBaseInfo().getWifiType());
        remoteDeviceInfo.putInfo("DI-Basic.typeCode", device.getBaseInfo().getDeviceType());
        remoteDeviceInfo.putInfo("DI-Basic.typeName", null);
        remoteDeviceInfo.putInfo("DI-Basic.online", device.getBaseInfo().isOnline());
        remoteDeviceInfo.putInfo("DI-Basic.displayName", device.getBaseInfo().getDeviceName());
        remoteDeviceInfo.putInfo("DI-Basic.room", device.getExtendedInfo().getRoom());
        remoteDeviceInfo.putInfo("DI-Basic.roomId", device.getExtendedInfo().getRoomId());
        remoteDeviceInfo.putInfo("DI-Basic.deviceRole", device.getBaseInfo().getDeviceRole());
        remoteDeviceInfo.putInfo("DI-Basic.deviceRoleType", device.getBaseInfo().getDeviceRoleType());
        remoteDeviceInfo.putInfo("DI-Basic.subDevIds", device.getBaseInfo().getSubDeviceIds());
        remoteDeviceInfo.putInfo("DI-Basic.parentId", device.getBaseInfo().getParentsDeviceId());
        remoteDeviceInfo.putInfo("DI-Basic.bindTime", device.getBaseInfo().getBindTime());
        remoteDeviceInfo.putInfo("DI-Basic.deviceNetType", device.getBaseInfo().getDeviceNetType());
        remoteDeviceInfo.putInfo("DI-Basic.deviceGroupId", device.getBaseInfo().getDeviceGroupId());
        remoteDeviceInfo.putInfo("DI-Basic.deviceGroupType", device.getBaseInfo().getDeviceGroupType());

        remoteDeviceInfo.putInfo("DI-Product.brand", device.getExtendedInfo().getBrand());
        remoteDeviceInfo.putInfo("DI-Product.model", device.getExtendedInfo().getModel());
        remoteDeviceInfo.putInfo("DI-Product.productNo", device.getExtendedInfo().getProdNo());
        remoteDeviceInfo.putInfo("DI-Product.barcode", device.getExtendedInfo().getBarcode());
        remoteDeviceInfo.putInfo("DI-Product.category", device.getExtendedInfo().getApptypeName());
        remoteDeviceInfo.putInfo("DI-Product.categoryCode", device.getExtendedInfo().getApptypeCode());
        remoteDeviceInfo.putInfo("DI-Product.image1", device.getExtendedInfo().getImageAddr1());
        remoteDeviceInfo.putInfo("DI-Product.image2", device.getExtendedInfo().getImageAddr2());

        remoteDeviceInfo.putInfo("DI-Product.bindType", device.getExtendedInfo().getBindType());
        remoteDeviceInfo.putInfo("DI-Product.categoryGrouping", device.getExtendedInfo().getCategoryGrouping());
        remoteDeviceInfo.putInfo("DI-Product.accessType", device.getExtendedInfo().getAccessType());
        remoteDeviceInfo.putInfo("DI-Product.configType", device.getExtendedInfo().getConfigType());
        remoteDeviceInfo.putInfo("DI-Product.comunicationMode", device.getExtendedInfo().getComunicationMode());
        remoteDeviceInfo.putInfo("DI-Product.apptypeIcon", device.getExtendedInfo().getApptypeIcon());
        remoteDeviceInfo.putInfo("DI-Product.noKeepAlive", device.getExtendedInfo().getNoKeepAlive());
        remoteDeviceInfo.putInfo("DI-Product.twoGroupingName", device.getExtendedInfo().getTwoGroupingName());

        remoteDeviceInfo.putInfo("DI-Relation.ownerId", device.getBaseInfo().getOwnerInfo().getUserId());
        remoteDeviceInfo.putInfo("DI-Relation.ownerPhone", device.getBaseInfo().getOwnerInfo().getMobile());
        remoteDeviceInfo.putInfo("DI-Relation.ownerUcUserId", device.getBaseInfo().getOwnerInfo().getUcUserId());
        remoteDeviceInfo.putInfo("DI-Relation.familyId", device.getBaseInfo().getFamilyId());
        remoteDeviceInfo.putInfo("DI-Relation.familyDeviceName", device.getBaseInfo().getDevName());
        remoteDeviceInfo.putInfo("DI-Relation.devFloorId", device.getExtendedInfo().getDevFloorId());
        remoteDeviceInfo.putInfo("DI-Relation.devFloorName", device.getExtendedInfo().getDevFloorName());
        remoteDeviceInfo.putInfo("DI-Relation.devFloorOrderId", device.getExtendedInfo().getDevFloorOrderId());

        // Without permission data from the server, full owner rights are assumed
        GetDeviceListRespBody.Permission permission = device.getBaseInfo().getPermission();
        if (permission != null) {
            // When permission data is present, ctrl, edit and view are taken from the auth flags
            // control, set and view, in that order.
            remoteDeviceInfo.putInfo("DI-Permission.authType", permission.getAuthType());
            remoteDeviceInfo.putInfo("DI-Permission.ctrl", permission.getAuth().isControl());
            remoteDeviceInfo.putInfo("DI-Permission.edit", permission.getAuth().isSet());
            remoteDeviceInfo.putInfo("DI-Permission.view", permission.getAuth().isView());
        } else {
            remoteDeviceInfo.putInfo("DI-Permission.authType", "owner");
            remoteDeviceInfo.putInfo("DI-Permission.ctrl", true);
            remoteDeviceInfo.putInfo("DI-Permission.edit", true);
            remoteDeviceInfo.putInfo("DI-Permission.view", true);
        }

        return remoteDeviceInfo;
    }
}
