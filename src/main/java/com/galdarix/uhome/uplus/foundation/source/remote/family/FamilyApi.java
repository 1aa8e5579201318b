package com.galdarix.uhome.uplus.foundation.source.remote.family;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 家庭中心相关 API.
 */
public interface FamilyApi {

    // 生客地址
    String BASE_URL_SC = "https://zj.example/";

    // 验收地址
    String BASE_URL_YS = "https://zj-yanshou.example/";

    /**
     * 创建家庭并同时分享设备.
     * Create family and share the device.
     *
     * @param body 创建家庭和设备模型
     * @return 家庭创建响应对象
     */
    @POST("emuplus/family/v3.0/createAndShareDevice")
    Observable<CreateFamilyAndShareDeviceRespBody>
    createFamilyAndShareDevice(@Body CreateFamilyAndShareDeviceReqBody body);

    /**
     * 从家庭移除一个设备
     */
    @POST("emuplus/device/v3/family/moveout")
    Observable<FamilyDeviceHandlingRespBody> removeDeviceFromFamily(@Body RemoveDeviceFromFamilyReqBody body);

    /**
     * 把多个设备转移到新的家庭
     */
    @POST("emuplus/device/v3/family/transfer")
    Observable<FamilyDeviceHandlingRespBody> moveDeviceToFamily(@Body ChangeDeviceFamilyReqBody body);

    /**
     * 把多个设备转移到新的房间
     */
    @POST("emuplus/device/v3/family/moveplace")
    Observable<FamilyDeviceHandlingRespBody> moveDeviceToRoom(@Body ChangeDeviceRoomReqBody body);

    /**
     * 多设备解绑接口
     */
    @POST("emuplus/device/v5/unbindings")
    Observable<FamilyDeviceHandlingRespBody> unbindDeviceFromFamily(@Body UnbindDeviceFromFamilyReqBody body);
}
