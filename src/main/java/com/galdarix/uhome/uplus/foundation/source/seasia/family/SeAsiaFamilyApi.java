/*
 * Retrofit interface for the overseas family, room and device-placement endpoints, all declared as
 * POST, including the list and info queries. Most calls take a header map built by the caller
 * through @HeaderMap, so which headers are sent is decided per call rather than fixed here.
 * unbindDevice is the exception: it sends a single token value in the zoneInfo header. Paths fall
 * under two prefixes on the same base URL: family and room management under wisdomfamily, and
 * device transfer, placement and unbinding under uplussea.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia.family;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.foundation.source.remote.family.ChangeDeviceFamilyReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.ChangeDeviceRoomReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.CreateFamilyRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.EditFamilyInfoReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyDeviceHandlingRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyInfoRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyListResponse;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FloorReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.RoomListRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.RoomReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.SeAsiaFamilyDeviceHandlingRespBody;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Request bodies are shared across calls. RoomReqBody serves create, delete and edit room, and
 * FamilyReqBody serves admin delete, getFamilyInfo and setCurrentFamily. getFamilyList sends no
 * body, only headers. setCurrentFamily parses its reply as CreateFamilyRespBody. The two move
 * calls return FamilyDeviceHandlingRespBody, while unbindDevice returns its own SeAsia response
 * type.
 */
public interface SeAsiaFamilyApi {

    /**
     * Trailing slash is needed because every relative path in this interface lacks a leading
     * slash. Without it, Retrofit would resolve them against the parent path.
     */
    String BASE_URL = "https://overseas-cloud.example/";
    String TEST_URL = "https://overseas-cloud-qa.example/";

    /**
     * 创建家庭
     */
    @POST("wisdomfamily/family/v1/family/create")
    Observable<CreateFamilyRespBody> createFamily(@HeaderMap Map<String, String> headers, @Body SeAsiaCreateFamilyReqBody requestBody);

    /**
     * 创建room
     */
    @POST("wisdomfamily/family/v2/room/create")
    Observable<CommonResponse> createRoom(@HeaderMap Map<String, String> headers, @Body RoomReqBody roomReqBody);

    /**
     * 管理员删除家庭
     */
    @POST("wisdomfamily/family/v1/family/destroy")
    Observable<CommonResponse> deleteFamilyAsAdmin(@HeaderMap Map<String, String> headers, @Body FamilyReqBody familyReqBody);

    /**
     * 删除room
     */
    @POST("wisdomfamily/family/v1/family/room/destroy")
    Observable<CommonResponse> deleteRoom(@HeaderMap Map<String, String> headers, @Body RoomReqBody roomReqBody);

    /**
     * 编辑家庭信息
     */
    @POST("wisdomfamily/family/v1/family/edit")
    Observable<CommonResponse> editFamilyInfo(@HeaderMap Map<String, String> headers, @Body EditFamilyInfoReqBody requestBody);

    /**
     * 编辑room
     */
    @POST("wisdomfamily/family/v2/room/modify")
    Observable<CommonResponse> editRoom(@HeaderMap Map<String, String> headers, @Body RoomReqBody roomReqBody);

    /**
     * 获取家庭信息
     */
    @POST("wisdomfamily/family/v2/family/familyInfo")
    Observable<FamilyInfoRespBody> getFamilyInfo(@HeaderMap Map<String, String> headers, @Body FamilyReqBody familyReqBody);

    /**
     * 获取家庭列表
     */
    @POST("wisdomfamily/family/v3/family/list")
    Observable<FamilyListResponse> getFamilyList(@HeaderMap Map<String, String> headers);

    /**
     * 获取room列表
     */
    @POST("wisdomfamily/family/v2/family/room/list")
    Observable<RoomListRespBody> getRoomList(@HeaderMap Map<String, String> headers, @Body FloorReqBody floorReqBody);

    /**
     * 把设备从原有家庭移到目标家庭
     */
    @POST("uplussea/devices/v2/family/transfer")
    Observable<FamilyDeviceHandlingRespBody> moveDeviceToFamily(@HeaderMap Map<String, String> headers,
                                                                @Body ChangeDeviceFamilyReqBody requestBody);

    /**
     * 海外版本把设备移动到room
     */
    @POST("uplussea/devices/v2/family/moveplace")
    Observable<FamilyDeviceHandlingRespBody> moveDeviceToRoom(@HeaderMap Map<String, String> headers,
                                                              @Body ChangeDeviceRoomReqBody changeDeviceRoomReqBody);

    /**
     * 设置默认家庭
     */
    @POST("wisdomfamily/family/v1/defaultFamily/set")
    Observable<CreateFamilyRespBody> setCurrentFamily(@HeaderMap Map<String, String> headers, @Body FamilyReqBody familyReqBody);

    /**
     * 解绑设备
     */
    @POST("uplussea/devices/v1/device/unbind")
    Observable<SeAsiaFamilyDeviceHandlingRespBody> unbindDevice(@Header("zoneInfo") String accessToken, @Body SeAsiaUnbindDeviceReqBody requestBody);
}
