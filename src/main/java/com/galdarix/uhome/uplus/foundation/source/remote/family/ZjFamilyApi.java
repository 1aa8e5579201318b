/*
 * Retrofit interface for the family service, where every call is a POST under
 * api-gw/wisdomfamily/family and returns an RxJava Observable. The calls cover families, members,
 * floors and rooms. The paths have no leading slash, so they are appended to whatever path the
 * base URL ends with. Several calls take a boolean that Retrofit sends as the text true or false
 * in the supportAccountUserId header.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.foundation.source.remote.family.body.SaveRoomOrderReqBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ZjFamilyApi {
    String BASE_URL_SC = "https://gateway.example/";
    String BASE_URL_YS = "https://gateway-acceptance.example/";

    /**
     * Endpoint versions differ per call, from v1 to v4 in this interface. Moving one call to a new
     * server version means editing that path alone.
     */
    @POST("api-gw/wisdomfamily/family/v3/family/familyInfo")
    Observable<FamilyInfoRespBody> getFamilyInfo(@Body FamilyReqBody reqBody);

    @POST("api-gw/wisdomfamily/family/v1/family/edit")
    Observable<CommonResponse> editFamilyInfo(@Body EditFamilyInfoReqBody reqBody);

    @POST("api-gw/wisdomfamily/family/v4/family/list")
    Observable<FamilyListResponse> getFamilyList();

    @POST("api-gw/wisdomfamily/family/v1/family/create")
    Observable<CreateFamilyRespBody> createFamily(@Body CreateFamilyReqBody reqBody);

    /**
     * isVirtual becomes the supportAccountUserId header. exitFamilyAsMember below sends no such
     * header.
     */
    @POST("api-gw/wisdomfamily/family/v1/familyAdmin/exit")
    Observable<CommonResponse> exitFamilyAsAdmin(@Header("supportAccountUserId") boolean isVirtual, @Body FamilyAndUserReqBody reqBody);

    @POST("api-gw/wisdomfamily/family/v1/member/exit")
    Observable<CommonResponse> exitFamilyAsMember(@Body FamilyReqBody reqBody);

    @POST("api-gw/wisdomfamily/family/v1/family/manager/change")
    Observable<CommonResponse> changeFamilyAdmin(@Header("supportAccountUserId") boolean isVirtual, @Body FamilyAndUserReqBody reqBody);

    @POST("api-gw/wisdomfamily/family/v1/member/destroy")
    Observable<CommonResponse> deleteMember(@Header("supportAccountUserId") boolean isVirtual, @Body DeleteMemberBody reqBody);

    @POST("api-gw/wisdomfamily/family/v1/member/first")
    Observable<QueryFirstMemberResponse> queryFirstJoinMember(@Body FamilyReqBody reqBody);

    @POST("api-gw/wisdomfamily/family/v1/family/destroy")
    Observable<CommonResponse> deleteFamilyAsAdmin(@Body FamilyReqBody reqBody);

    @POST("api-gw/wisdomfamily/family/v1/virtual/member/join")
    Observable<AddVirtualJoinFamilyResp> virtualJoinFamily(@Body AddVirtualJoinFamilyBody reqBody);

    @POST("api-gw/wisdomfamily/family/v2/family/room/list")
    Observable<RoomListRespBody> getRoomList(@Body FloorReqBody reqBody);

    /**
     * Reuses the create-family response type, so setting the current family is parsed with the
     * same fields as creating one.
     */
    @POST("api-gw/wisdomfamily/family/v1/defaultFamily/set")
    Observable<CreateFamilyRespBody> setCurrentFamily(@Body FamilyReqBody reqBody);

    @POST("api-gw/wisdomfamily/family/v1/family/invitation")
    Observable<InviteMemberRespBody> inviteMember(@Body InviteMemberReqBody body);

    /**
     * deleteRoom, createRoom and editRoom all take RoomReqBody. Which of its fields matter is
     * decided by the path each one posts to.
     */
    @POST("api-gw/wisdomfamily/family/v1/family/room/destroy")
    Observable<CommonResponse> deleteRoom(@Body RoomReqBody body);

    @POST("api-gw/wisdomfamily/family/v2/room/create")
    Observable<CommonResponse> createRoom(@Body RoomReqBody reqBody);

    @POST("api-gw/wisdomfamily/family/v2/floor/create")
    Observable<CreateFloorRespBody> createFloor(@Body CreateFloorReqBody reqBody);

    /**
     * Shares FloorReqBody with getRoomList.
     */
    @POST("api-gw/wisdomfamily/family/v2/floor/destroy")
    Observable<CommonResponse> destroyFloor(@Body FloorReqBody reqBody);


    @POST("api-gw/wisdomfamily/family/v2/floor/modify")
    Observable<CommonResponse> modifyFloor(@Body EditFloorReqBody reqBody);

    @POST("api-gw/wisdomfamily/family/v2/room/modify")
    Observable<CommonResponse> editRoom(@Body RoomReqBody reqBody);

    @POST("api-gw/wisdomfamily/family/v2/room/order")
    Observable<CommonResponse> saveRoomsOrder(@Body SaveRoomOrderReqBody reqBody);

    @POST("api-gw/wisdomfamily/family/v2/family/memberRole/modify")
    Observable<CommonResponse> modifyMemberRole(@Header("supportAccountUserId") boolean isVirtual, @Body ModifyMemberRoleBody body);

    /**
     * Takes the same header and body as modifyMemberRole. Only the path differs, ending in
     * fictitious.
     */
    @POST("api-gw/wisdomfamily/family/v2/family/memberRole/modify/fictitious")
    Observable<CommonResponse> modifyVirtualMemberRole(@Header("supportAccountUserId") boolean isVirtual, @Body ModifyMemberRoleBody body);
}
