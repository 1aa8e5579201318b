/*
 * Retrofit declaration of the device endpoints: each method maps to a relative path resolved
 * against the base URL the client is built with, and returns an RxJava Observable of the parsed
 * response. Both list queries share GetDeviceListRespBody, and all three update calls share
 * ModifyDeviceInfoRespBody.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.device;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 设备中心 API.
 */
public interface DeviceApi {

    // 生客地址
    String BASE_URL_SC = "https://zj.example/";

    // 验收地址
    String BASE_URL_YS = "https://zj-yanshou.example/";

    @POST("emuplus/device/v4/update")
    Observable<ModifyDeviceInfoRespBody> modifyDeviceInfo(@Body ModifyDeviceInfoReqBody body);

    /**
     * grayMode goes out as a request header, not as a query parameter like familyId.
     */
    @GET("api-gw/wisdomdevice/device/v2/family/devices")
    Observable<GetDeviceListRespBody> getDeviceList(@Header("grayMode") boolean grayMode, @Query("familyId") String familyId);

    @POST("api-gw/wisdomdevice/device/v3/modify/name")
    Observable<ModifyDeviceInfoRespBody> updateDeviceName(@Body ModifyDeviceNameReqBody body);

    @GET("emuplus/device/v1/family/group/devices")
    Observable<GetDeviceListRespBody> getGroupDeviceList(@Query("familyId") String familyId, @Query("filterFlag") String filterFlag);

    @POST("api-gw/wisdomdevice/device/v4/modify/name")
    Observable<ModifyDeviceInfoRespBody> updateAndCheckDeviceName(@Body UpdateAndCheckDeviceNameReqBody body);
}
