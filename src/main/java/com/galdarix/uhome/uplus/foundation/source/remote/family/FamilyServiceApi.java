/*
 * Retrofit declaration of family-service calls resolved against BASE_URL; each returns an
 * Observable of the bare CommonResponse, with no typed payload.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 家庭服务中心相关 API.
 */
public interface FamilyServiceApi {

    String BASE_URL = "https://uws.example/";

    @POST("ufm/v1/protected/familyService/familyMember")
    Observable<CommonResponse> addMemberDirectly(@Body AddFamilyMemberReqBody body);

    /**
     * 接受加入家庭邀请.
     *
     * @param familyId 家庭ID
     * @param body     ReplyInvitationReqBody
     * @return response
     */
    @POST("ufm/v1/protected/familyService/agreeInvitation/{familyId}/familyMember")
    Observable<CommonResponse> joinFamily(@Path("familyId") String familyId, @Body ReplyInvitationReqBody body);

    /**
     * apiVersion is sent as a header; joinFamily instead puts familyId into the URL path, which
     * Retrofit encodes by default.
     */
    @POST("fcs/apply/agreeJoinFamily")
    Observable<CommonResponse> acceptJoinFamily(@Header("apiVersion") String apiVersion, @Body AcceptJoinFamilyReqBody body);
}
