/*
 * Implements the device data source for the Southeast Asia region over a Retrofit API that is
 * created lazily and cached. Each remote request first obtains the API through a deferred
 * observable, then calls the endpoint with the country code from SeAsiaConfig, and maps the
 * response into an UpBaseResult. Device list responses are converted entry by entry into
 * DeviceInfoImpl objects keyed by DI-* info names, dropping entries that have no device ID. Group
 * device lists are answered locally with an unsupported result.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.seasia.SeAsiaServer;
import com.galdarix.uhome.uplus.foundation.UpUserDomainEnv;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.device.impl.DeviceInfoImpl;
import com.galdarix.uhome.uplus.foundation.operator.args.DeviceInfoArgs;
import com.galdarix.uhome.uplus.foundation.source.DeviceDataSource;
import com.galdarix.uhome.uplus.foundation.source.seasia.device.SeAsiaDeviceApi;
import com.galdarix.uhome.uplus.foundation.source.seasia.device.SeAsiaGetDeviceListRespBody;
import com.galdarix.uhome.uplus.foundation.source.seasia.device.SeAsiaModifyDeviceInfoReqBody;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class SeAsiaDeviceDataSource extends SeAsiaBaseRepository implements DeviceDataSource {

    /**
     * Decides between the test and production base URL when the API is first created.
     */
    private final UpUserDomainEnv domainEnv;

    public SeAsiaDeviceDataSource(final UpUserDomainEnv domainEnv) {
        this.domainEnv = domainEnv;
    }

    /**
     * Caches the API after first creation; it is read and written only inside the synchronized
     * tryGetDeviceApi.
     */
    private final AtomicReference<SeAsiaDeviceApi> seAsiaDeviceApiRef = new AtomicReference<>();

    /**
     * Defers API creation until subscription, so constructing this source does no network setup,
     * and an exception thrown during creation reaches the subscriber's onError.
     */
    private Observable<SeAsiaDeviceApi> getDeviceApi() {
        return Observable.create(emitter -> {
            emitter.onNext(tryGetDeviceApi());
            emitter.onComplete();
        });
    }

    /**
     * Synchronized so that concurrent first subscribers build only one API instance; later calls
     * return the cached one. Any environment other than SE_ASIA_TEST gets the production URL.
     */
    private synchronized SeAsiaDeviceApi tryGetDeviceApi() {
        SeAsiaDeviceApi api = seAsiaDeviceApiRef.get();
        if (null == api) {
            final String url = this.domainEnv == UpUserDomainEnv.SE_ASIA_TEST
                    ? "https://region-test.example/"
                    : "https://region.example/";
            api = UpCloud.getInstance().createRetrofitApi(SeAsiaServer.class, url, SeAsiaDeviceApi.class);
            seAsiaDeviceApiRef.set(api);
        }
        return api;
    }

    @Override
    public Observable<UpBaseResult<List<DeviceInfo>>> refreshDeviceList() {
        return requestDeviceList();
    }

    @Override
    public Observable<UpBaseResult<String>> modifyDeviceName(DeviceInfoArgs deviceInfoArgs, String name) {
        // The device ID comes straight from the args, while the type and family IDs are looked up
        // under fixed keys in the argument map.
        final String deviceId = deviceInfoArgs.getDeviceId();

        SeAsiaModifyDeviceInfoReqBody reqBody = new SeAsiaModifyDeviceInfoReqBody();
        reqBody.setDeviceId(deviceId);
        reqBody.setDeviceName(name);
        reqBody.setTypeId(deviceInfoArgs.getArgMap().get("arg-type-id"));
        reqBody.setFamilyId(deviceInfoArgs.getArgMap().get("arg-family-id"));

        // The country code is read when the API emits, not when this method is called. On success
        // the payload is the device ID; on failure the device ID is kept and the server's return
        // code and info are copied in.
        return getDeviceApi()
                .flatMap(service -> service.updateDeviceName(SeAsiaConfig.getInstance().getSeaCountryCode(), reqBody))
                .map(tSeAsiaBaseResponse -> {
                    if (tSeAsiaBaseResponse.isSuccess()) {
                        return createSuccessResult(deviceId);
                    }
                    return new UpBaseResult<>(UpBaseCode.FAILURE, deviceId, tSeAsiaBaseResponse.getRetCode(), tSeAsiaBaseResponse.getRetInfo());
                });
    }

    @Override
    public Observable<UpBaseResult<String>> updateAndCheckDeviceName(DeviceInfoArgs deviceInfoArgs, String name, boolean checkBinding, String momoApiVersion) {
        return null;
    }

    /**
     * 获取群组下设备列表
     *
     * @param familyId 家庭ID
     * @param groupId  群组ID
     * @return 设备列表
     */
    @Override
    public Observable<UpBaseResult<List<DeviceInfo>>> getGroupDeviceList(String familyId, String groupId) {
        // Answered locally with no request: a FAILURE result that carries an empty list.
        return createUnsupportedObservable(Collections.emptyList());
    }

    /**
     * Backs refreshDeviceList. A successful response with no data body maps to an empty device
     * list rather than a failure, while a failed response yields a null payload along with the
     * server's code and info.
     */
    private Observable<UpBaseResult<List<DeviceInfo>>> requestDeviceList() {
        return getDeviceApi()
                .flatMap(service -> service.getDeviceList(SeAsiaConfig.getInstance().getSeaCountryCode()))
                .map(tSeAsiaBaseResponse -> {
                    if (tSeAsiaBaseResponse.isSuccess()) {
                        List<SeAsiaGetDeviceListRespBody.Device> list = new ArrayList<>();
                        if (null != tSeAsiaBaseResponse.getData()) {
                            list = tSeAsiaBaseResponse.getData().getDeviceList();
                        }
                        List<DeviceInfo> deviceInfoList = createDeviceList(list);
                        return createSuccessResult(deviceInfoList);
                    }
                    return new UpBaseResult<List<DeviceInfo>>(UpBaseCode.FAILURE, null,
                            tSeAsiaBaseResponse.getRetCode(), tSeAsiaBaseResponse.getRetInfo());
                });
    }

    /**
     * A null source gives an empty list, and null entries and entries rejected by
     * createDeviceInfoForGetList are dropped, so the result can be shorter than the source. For
     * example, three entries, one null and one with a blank ID, produce a single DeviceInfo.
     */
    private List<DeviceInfo> createDeviceList(final List<SeAsiaGetDeviceListRespBody.Device> source) {
        if (null == source) {
            return new ArrayList<>();
        }
        final List<DeviceInfo> rslt = new ArrayList<>(source.size());
        for (SeAsiaGetDeviceListRespBody.Device deviceEntity : source) {
            if (null == deviceEntity) {
                continue;
            }
            final DeviceInfo deviceInfo = createDeviceInfoForGetList(deviceEntity);
            if (null == deviceInfo) {
                continue;
            }
            rslt.add(deviceInfo);
        }
        return rslt;
    }

    /**
     * Returns null for a blank device ID so the caller skips the entry. Otherwise it fills a flat
     * info map: basic fields from the base info, product fields from the extended info, and the
     * family relation.
     */
    private DeviceInfo createDeviceInfoForGetList(SeAsiaGetDeviceListRespBody.Device source) {
        final String deviceId = source.getBaseInfo().getDeviceId();
        if (UpBaseHelper.isBlank(deviceId)) {
            return null;
        }
        final DeviceInfoImpl rslt = new DeviceInfoImpl();
        rslt.setDeviceId(deviceId);
        rslt.putInfo("DI-Basic.deviceId", deviceId);
        rslt.putInfo("DI-Basic.typeId", source.getBaseInfo().getWifiType());
        rslt.putInfo("DI-Basic.typeCode", source.getBaseInfo().getDeviceType());
        rslt.putInfo("DI-Basic.typeName", null);
        rslt.putInfo("DI-Basic.online", source.getBaseInfo().isOnline());
        rslt.putInfo("DI-Basic.displayName", source.getBaseInfo().getDeviceName());
        rslt.putInfo("DI-Basic.room", source.getExtendedInfo().getRoom());
        rslt.putInfo("DI-Basic.roomId", source.getExtendedInfo().getRoomId());
        rslt.putInfo("DI-Basic.deviceRole", source.getBaseInfo().getDeviceRole());
        rslt.putInfo("DI-Basic.deviceRoleType", source.getBaseInfo().getDeviceRoleType());
        rslt.putInfo("DI-Product.brand", source.getExtendedInfo().getBrand());
        rslt.putInfo("DI-Product.model", source.getExtendedInfo().getModel());
        rslt.putInfo("DI-Product.productNo", source.getExtendedInfo().getProdNo());
        rslt.putInfo("DI-Product.category", source.getExtendedInfo().getApptypeName());
        rslt.putInfo("DI-Product.categoryCode", source.getExtendedInfo().getApptypeCode());
        rslt.putInfo("DI-Product.image1", source.getExtendedInfo().getImageAddr1());
        rslt.putInfo("DI-Relation.familyId", source.getBaseInfo().getFamilyId());

        // Without a permission object the device is treated as owned, with control, edit and view
        // all granted; with one, each flag is copied from its auth block.
        SeAsiaGetDeviceListRespBody.Permission permission = source.getBaseInfo().getPermission();
        if (null != permission) {
            rslt.putInfo("DI-Permission.authType", permission.getAuthType());
            rslt.putInfo("DI-Permission.ctrl", permission.getAuth().isControl());
            rslt.putInfo("DI-Permission.edit", permission.getAuth().isSet());
            rslt.putInfo("DI-Permission.view", permission.getAuth().isView());
        }else {
            rslt.putInfo("DI-Permission.authType", "owner");
            rslt.putInfo("DI-Permission.ctrl", true);
            rslt.putInfo("DI-Permission.edit", true);
            rslt.putInfo("DI-Permission.view", true);
        }

        return rslt;
    }
}
