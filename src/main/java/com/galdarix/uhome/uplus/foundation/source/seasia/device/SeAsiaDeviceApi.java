/*
 * Retrofit interface declaring the overseas device endpoints for listing bound devices, updating
 * device information and renaming a device. Each call sends the caller's token value in the
 * zoneInfo header and returns an RxJava Observable of the parsed response body.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia.device;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.foundation.source.remote.device.ModifyDeviceInfoRespBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * modifyDeviceInfo and updateDeviceName take the same request body type but hit different paths
 * and parse different response types.
 */
public interface SeAsiaDeviceApi {

    /**
     * Ends with a slash so Retrofit appends the relative paths below, which have no leading slash,
     * after the base path.
     */
    String BASE_URL = "https://overseas-cloud.example/";
    String TEST_URL = "https://overseas-cloud-qa.example/";

    /**
     * 获取海外版绑定设备列表
     */
    @GET("uplussea/devices/v2/user/devices")
    Observable<SeAsiaGetDeviceListRespBody> getDeviceList(@Header("zoneInfo") String accessToken);

    /**
     * 修改设备信息
     */
    @POST("uplussea/devices/v1/device/update")
    Observable<ModifyDeviceInfoRespBody> modifyDeviceInfo(@Header("zoneInfo") String accessToken,
                                                          @Body SeAsiaModifyDeviceInfoReqBody requestBody);

    /**
     * 修改设备名称
     */
    @POST("uplussea/devices/v1/device/info/update")
    Observable<CommonResponse> updateDeviceName(@Header("zoneInfo") String accessToken,
                                                @Body SeAsiaModifyDeviceInfoReqBody seAsiaModifyDeviceInfoReqBody);
}
