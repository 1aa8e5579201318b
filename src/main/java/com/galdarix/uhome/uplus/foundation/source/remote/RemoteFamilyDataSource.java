/*
 * Implements the family data source over the network: each public method builds a request body
 * from its arguments, gets one of four lazily created Retrofit interfaces, makes one call and maps
 * the server reply into an UpBaseResult. The interfaces are built through UpCloud on first
 * subscription and cached in atomic references for the life of the instance. Their base host comes
 * from the user domain environment, except for the web-service interface, which has a fixed host.
 * Every call follows the same path: interface lookup, then flatMap to the request, then map to the
 * result. The request body is filled in when a method is called, but nothing is sent until the
 * returned Observable is subscribed, and only the two family refresh queries pass through
 * retryWithStepDelay.
 */
package com.galdarix.uhome.uplus.foundation.source.remote;

import com.google.gson.Gson;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.uws.UplusWebServer;
import com.galdarix.uhome.uplus.foundation.UpUserDomainEnv;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.family.impl.FamilyInfoImpl;
import com.galdarix.uhome.uplus.foundation.family.impl.FamilyMemberImpl;
import com.galdarix.uhome.uplus.foundation.family.impl.MemberInfoImpl;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FamilyInfoArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.VirtualMemberArgs;
import com.galdarix.uhome.uplus.foundation.source.BaseRepository;
import com.galdarix.uhome.uplus.foundation.source.FamilyDataSource;
import com.galdarix.uhome.uplus.foundation.source.FamilyDeviceResult;
import com.galdarix.uhome.uplus.foundation.source.remote.family.AcceptJoinFamilyReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.AddVirtualJoinFamilyBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.AddVirtualJoinFamilyResp;
import com.galdarix.uhome.uplus.foundation.source.remote.family.ChangeDeviceFamilyReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.ChangeDeviceRoomReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.CreateFamilyAndShareDeviceReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.CreateFamilyReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.CreateFloorReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.CreateFloorRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.DeleteMemberBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.EditFamilyInfoReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.EditFloorReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyAndUserReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyApi;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyBean;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyDeviceHandle;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyServiceApi;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FloorReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.InviteMemberReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.ModifyMemberRoleBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.ModifyVirtualInfoBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.ModifyVirtualRoleResp;
import com.galdarix.uhome.uplus.foundation.source.remote.family.QueryFirstMemberResponse;
import com.galdarix.uhome.uplus.foundation.source.remote.family.RemoveDeviceFromFamilyReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.RemoveFamilyDeviceHandle;
import com.galdarix.uhome.uplus.foundation.source.remote.family.ReplyInvitationReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.RoomReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.ShareDeviceInfoBean;
import com.galdarix.uhome.uplus.foundation.source.remote.family.ShareDevicePermAuthBean;
import com.galdarix.uhome.uplus.foundation.source.remote.family.UnbindDeviceFromFamilyReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.VirtualApi;
import com.galdarix.uhome.uplus.foundation.source.remote.family.ZjFamilyApi;
import com.galdarix.uhome.uplus.foundation.source.remote.family.body.SaveRoomOrderReqBody;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Remote FamilyDataSource whose methods each return a cold Observable, so one instance can be
 * shared by callers and reused across subscriptions.
 */
public class RemoteFamilyDataSource extends BaseRepository implements FamilyDataSource {

    /**
     * Each of the four references stays null until its interface is first requested, then holds
     * that instance for every later call.
     */
    private final AtomicReference<FamilyApi> familyApiRef = new AtomicReference<>();
    private final AtomicReference<ZjFamilyApi> zjFamilyApiRef = new AtomicReference<>();
    private final AtomicReference<FamilyServiceApi> familyServiceApiRef = new AtomicReference<>();
    private final AtomicReference<VirtualApi> virtualApiRef = new AtomicReference<>();

    /**
     * Selects the test host for the family, ZjFamily and virtual interfaces when it equals
     * CHINA_TEST; any other value, including null, selects the production host.
     */
    private final UpUserDomainEnv userDomainEnv;

    /**
     * Creates no network objects; the interfaces are only built when a returned Observable is
     * subscribed.
     */
    public RemoteFamilyDataSource(UpUserDomainEnv userDomainEnv) {
        this.userDomainEnv = userDomainEnv;
    }

    /**
     * Wraps the lookup in Observable.create so the interface is resolved at subscription time, on
     * whichever scheduler the caller subscribes on, rather than when the calling method runs.
     */
    private Observable<ZjFamilyApi> getZJFamilyApi() {
        return Observable.create(emitter -> {
            emitter.onNext(tryGetZJFamilyApi());
            emitter.onComplete();
        });
    }

    /**
     * Base host for ZjFamilyApi: the test host only for CHINA_TEST, otherwise production.
     */
    private String getZjFamilyBaseUrl() {
        if (userDomainEnv == UpUserDomainEnv.CHINA_TEST) {
            return "https://family-test.example/";
        }
        return "https://family.example/";
    }

    /**
     * Synchronized on the instance, as are tryGetFamilyApi and tryGetFamilyServiceApi, so two
     * first subscriptions racing here create the interface once, and the second caller reads the
     * cached one.
     */
    private synchronized ZjFamilyApi tryGetZJFamilyApi() {

        ZjFamilyApi zjFamilyApi = zjFamilyApiRef.get();
        if (zjFamilyApi == null) {
            String BASE_URL = getZjFamilyBaseUrl();
            // The UplusWebServer class passed here, unlike UplusAppServer for FamilyApi, selects
            // which server profile UpCloud uses to build the Retrofit interface.
            zjFamilyApi = UpCloud.getInstance().createRetrofitApi(UplusWebServer.class, BASE_URL, ZjFamilyApi.class);
            zjFamilyApiRef.set(zjFamilyApi);
        }
        return zjFamilyApi;
    }

    /**
     * Same deferred lookup as getZJFamilyApi, but for the interface used by
     * createFamilyAndShareDevice and by the device move, unbind and remove calls.
     */
    private Observable<FamilyApi> getFamilyApi() {
        return Observable.create(emitter -> {
            emitter.onNext(tryGetFamilyApi());
            emitter.onComplete();
        });
    }

    private String getFamilyBaseUrl() {
        if (userDomainEnv == UpUserDomainEnv.CHINA_TEST) {
            return "https://family-test.example/";
        }
        return "https://family.example/";
    }

    /**
     * Builds the FamilyApi against UplusAppServer on first use and caches it; later calls return
     * the cached instance without touching UpCloud.
     */
    private synchronized FamilyApi tryGetFamilyApi() {
        FamilyApi api = familyApiRef.get();
        if (api == null) {
            String baseUrlPath = getFamilyBaseUrl();
            api = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, baseUrlPath, FamilyApi.class);
            familyApiRef.set(api);
        }
        return api;
    }

    /**
     * Deferred lookup for the interface that handles the two invitation and application replies.
     */
    private Observable<FamilyServiceApi> getFamilyServiceApi() {
        return Observable.create(emitter -> {
            emitter.onNext(tryGetFamilyServiceApi());
            emitter.onComplete();
        });
    }

    private synchronized FamilyServiceApi tryGetFamilyServiceApi() {
        FamilyServiceApi api = familyServiceApiRef.get();
        if (api == null) {
            // The host here does not depend on userDomainEnv, so test and production environments
            // share it.
            String baseUrlPath = "https://web-service.example/";
            api = UpCloud.getInstance().createRetrofitApi(UplusWebServer.class, baseUrlPath, FamilyServiceApi.class);
            familyServiceApiRef.set(api);
        }
        return api;
    }

    /**
     * Deferred lookup for the interface used only by modifyVirtualMember.
     */
    private Observable<VirtualApi> getVirtualApi() {
        return Observable.create((emitter) -> {
            emitter.onNext(tryGetVirtualApi());
            emitter.onComplete();
        });
    }

    private String getVirtualBaseUrl() {
        if (userDomainEnv == UpUserDomainEnv.CHINA_TEST) {
            return "https://family-test.example/";
        } else {
            return "https://family.example/";
        }
    }

    /**
     * Returns the cached VirtualApi, creating it through UpCloud with the environment-specific
     * host on the first call.
     */
    private VirtualApi tryGetVirtualApi() {
        VirtualApi api = virtualApiRef.get();
        if (api == null) {
            String baseUrlPath = getVirtualBaseUrl();
            api = UpCloud.getInstance().createRetrofitApi(UplusWebServer.class, baseUrlPath, VirtualApi.class);
            virtualApiRef.set(api);
        }
        return api;
    }

    /**
     * 创建房间
     */
    @Override
    public Observable<UpBaseResult<String>> createRoomByInfo(String familyId, RoomArgs roomArgs) {
        // Optional fields absent from the argument map come back as null and are set as null on
        // the body; the room ID is null because the server assigns it.
        Map<String, String> maps = roomArgs.getArgMap();
        String roomFloorId = maps.get("arg-room-floor-id");
        RoomReqBody reqBody = new RoomReqBody(familyId, roomFloorId, null);
        reqBody.setRoomName(maps.get("arg-room-name"));
        reqBody.setRoomClass(maps.get("arg-room-type"));
        reqBody.setRoomLabel(maps.get("arg-room-label"));
        reqBody.setRoomLogo(maps.get("arg-room-logo"));
        reqBody.setRoomImage(maps.get("arg-room-image"));

        return getZJFamilyApi().flatMap((api) -> api.createRoom(reqBody))
                .map(this::convertCommonResponse);
    }

    /**
     * 删除房间
     */
    @Override
    public Observable<UpBaseResult<String>> deleteRoomById(String familyId, String roomId) {
        // Only family and room IDs are filled in; the floor slot is passed as null.
        RoomReqBody roomReqBody = new RoomReqBody(familyId, null, roomId);
        return getZJFamilyApi().flatMap((api) -> api.deleteRoom(roomReqBody))
                .map(this::convertCommonResponse);
    }

    /**
     * 更改房间名称
     */
    @Override
    public Observable<UpBaseResult<String>> editRoomName(String familyId, String floorId, String roomId,
                                                         String name) {

        // The request carries family, floor and room IDs together with the new name; no other room
        // attribute is sent.
        RoomReqBody roomReqBody = new RoomReqBody(familyId, floorId, roomId);
        roomReqBody.setRoomName(name);
        return getZJFamilyApi().flatMap((api) -> api.editRoom(roomReqBody))
                .map(this::convertCommonResponse);
    }

    /**
     * 创建家庭
     */
    @Override
    public Observable<UpBaseResult<String>> createFamily(CreateFamilyArgs args) {
        // Longitude and latitude arrive as strings in the argument map and are converted to
        // doubles by RemoteFamilyDataHelper before being placed in the location.
        Map<String, String> maps = args.getArgMap();
        CreateFamilyReqBody.Location location = new CreateFamilyReqBody.Location();
        location.setLongitude(RemoteFamilyDataHelper.parseDouble(maps.get("arg-family-longitude")));
        location.setLatitude(RemoteFamilyDataHelper.parseDouble(maps.get("arg-family-latitude")));
        location.setCityCode(maps.get("arg-family-city-code"));

        CreateFamilyReqBody reqBody = new CreateFamilyReqBody();
        reqBody.setFamilyName(maps.get("arg-family-name"));
        reqBody.setFamilyPosition(maps.get("arg-family-position"));
        reqBody.setFamilyLocation(location);
        // Any rooms to create with the family are taken from the args object itself, not from the
        // string map.
        reqBody.setRooms(args.getRoomArgs());

        // On success the chain to getFamilyId() requires the reply to carry both data and
        // familyInfo; only the new family ID is returned to the caller.
        return getZJFamilyApi()
                .flatMap((api) -> api.createFamily(reqBody))
                .map((res) -> res.isSuccess() ?
                        createSuccessResult(res.getData().getFamilyInfo().getFamilyId())
                        : new UpBaseResult<>(UpBaseCode.FAILURE, null, res.getRetCode(), res.getRetInfo())
                );
    }

    /**
     * 创建家庭并分享设备
     *
     * @param familyName    家庭名称
     * @param deviceId      设备ID
     * @param deviceName    设备名称
     */
    @Override
    public Observable<UpBaseResult<String>> createFamilyAndShareDevice(String familyName, String deviceId, String deviceName) {
        // The family name is always sent; the share block below is attached only when a device ID
        // is given.
        CreateFamilyAndShareDeviceReqBody body = new CreateFamilyAndShareDeviceReqBody();
        body.setFamilyName(familyName);

        // A null, empty or blank device ID leaves shareDeviceInfo unset, so the call creates the
        // family without sharing anything.
        if (UpBaseHelper.isNotBlank(deviceId)) {
            ShareDeviceInfoBean shareDeviceInfoBean = new ShareDeviceInfoBean();
            shareDeviceInfoBean.setDeviceId(deviceId);
            shareDeviceInfoBean.setDeviceName(deviceName);
            ShareDevicePermAuthBean authBean = new ShareDevicePermAuthBean();
            // The shared device gets control and view permission but not set permission.
            authBean.setControl(true);
            authBean.setSet(false);
            authBean.setView(true);
            shareDeviceInfoBean.setPermission(authBean);
            body.setShareDeviceInfo(shareDeviceInfoBean);
        }

        // Unlike createFamily, this call goes to FamilyApi, and its reply exposes the family ID
        // directly on getData().
        return getFamilyApi()
                .flatMap(api -> api.createFamilyAndShareDevice(body))
                .map(response -> {
                    if (response.isSuccess()) {
                        return createSuccessResult(response.getData().getFamilyId());
                    } else {
                        return new UpBaseResult<String>(UpBaseCode.FAILURE, null, response.getRetCode(), response.getRetInfo());
                    }
                });
    }

    /**
     * 回复家庭邀请
     */
    @Override
    public Observable<UpBaseResult<String>> replyToFamilyInvitation(String inviteCode, String memberName,
                                                                    String familyId, boolean isAccept) {
        // Carries the invite code, the name the member will use in the family, and the accept or
        // decline flag; the family ID goes as a separate call argument rather than in the body.
        ReplyInvitationReqBody body = new ReplyInvitationReqBody();
        body.setInviteCode(inviteCode);
        body.setMemberName(memberName);
        body.setAgree(isAccept);
        return getFamilyServiceApi().flatMap((api) -> api.joinFamily(familyId, body))
                .map(this::convertCommonResponse);
    }

    /**
     * 接受或者拒绝加入家庭的申请
     */
    @Override
    public Observable<UpBaseResult<String>> replyJoinFamily(String applicationId, boolean isAccept) {
        AcceptJoinFamilyReqBody body = new AcceptJoinFamilyReqBody();
        body.setApplicationId(applicationId);
        // The decision is sent as the text "true" or "false" produced by String.valueOf, not as a
        // JSON boolean.
        body.setAgree(String.valueOf(isAccept));
        return getFamilyServiceApi()
                .flatMap(api -> api.acceptJoinFamily("v1", body))
                .map(this::convertCommonResponse);
    }

    /**
     * 获取第一个加入家庭的成员信息
     *
     * @param familyId 家庭 ID
     */
    @Override
    public Observable<UpBaseResult<FamilyMember>> queryFirstJoinMember(String familyId) {
        // A successful reply with no data yields a SUCCESS result whose member is null, because
        // transferDataToMember returns null for a null data block.
        FamilyReqBody body = new FamilyReqBody(familyId);
        return getZJFamilyApi()
                .flatMap(api -> api.queryFirstJoinMember(body))
                .map(response -> {
                    UpBaseResult<FamilyMember> result;
                    if (response.isSuccess()) {
                        QueryFirstMemberResponse.Data data = response.getData();
                        result = new UpBaseResult<>(UpBaseCode.SUCCESS, transferDataToMember(data),
                                response.getRetCode(), response.getRetInfo());
                    } else {
                        result = new UpBaseResult<>(UpBaseCode.FAILURE, null,
                                response.getRetCode(), response.getRetInfo());
                    }
                    return result;
                });
    }

    /**
     * Copies the member name into the FamilyMember and the user ID and name into a nested
     * MemberInfo; all other member fields are left at their defaults.
     */
    private FamilyMember transferDataToMember(QueryFirstMemberResponse.Data data) {
        if (data == null) {
            return null;
        }
        FamilyMemberImpl member = new FamilyMemberImpl();
        member.setMemberName(data.getMemberName());
        MemberInfoImpl memberInfo = new MemberInfoImpl();
        memberInfo.setUserId(data.getUserId());
        memberInfo.setName(data.getName());
        member.setMemberInfo(memberInfo);
        return member;
    }

    /**
     * 虚拟成员加入家庭
     */
    @Override
    public Observable<UpBaseResult<String>> virtualMemberJoinFamily(String familyId, String inviteCode,
                                                                    String memberName) {
        // The invite code is sent in the body's member ID field.
        AddVirtualJoinFamilyBody addVirtualJoinFamilyBody = new AddVirtualJoinFamilyBody();
        addVirtualJoinFamilyBody.setFamilyId(familyId);
        addVirtualJoinFamilyBody.setMemberId(inviteCode);
        addVirtualJoinFamilyBody.setMemberName(memberName);
        return getZJFamilyApi()
                .flatMap(api -> api.virtualJoinFamily(addVirtualJoinFamilyBody))
                .map(resp -> {
                    AddVirtualJoinFamilyResp.Data data = resp.getData();
                    // The response data is serialized back to JSON so callers receive it through
                    // the common String result.
                    return convertToCommonStringResult(resp, new Gson().toJson(data));
                });
    }

    @Override
    public Observable<UpBaseResult<String>> modifyVirtualMember(VirtualMemberArgs args) {
        // Builds the edit body from the argument map; missing keys become null fields.
        ModifyVirtualInfoBody infoBody = new ModifyVirtualInfoBody();
        Map<String, String> maps = args.getArgMap();
        infoBody.setId(maps.get("arg-virtual-id"));
        infoBody.setNickName(maps.get("arg-virtual-nick-name"));
        infoBody.setAvatarUrl(maps.get("arg-virtual-avatar-url"));
        // Boolean.parseBoolean yields true only for "true", ignoring case, so a missing or any
        // other value sends false.
        infoBody.setCreater(Boolean.parseBoolean(maps.get("arg-virtual-is-creator")));
        infoBody.setBirthday(maps.get("arg-virtual-birthday"));

        // This is the only call here that passes the account token explicitly, taken from the base
        // repository at subscription time.
        return getVirtualApi().flatMap(api -> api.modifyVirtualMember(getAccountToken(), infoBody))
                .map(resp -> {
                    ModifyVirtualRoleResp.Data data = resp.getData();
                    return convertToCommonStringResult(resp, new Gson().toJson(data));
                });
    }

    /**
     * 编辑成员角色
     *
     * @param familyId   家庭 ID
     * @param memberId   成员 ID
     * @param memberRole 成员角色
     */
    @Override
    public Observable<UpBaseResult<String>> modifyMemberRole(String familyId, String memberId, String memberRole) {

        ModifyMemberRoleBody requestBody = new ModifyMemberRoleBody();
        requestBody.setFamilyId(familyId);
        requestBody.setMemberId(memberId);
        requestBody.setMemberRole(memberRole);

        // Sends true as the first argument to modifyMemberRole, where modifyVirtualMemberRole
        // sends false; the mapping sits inside flatMap, which yields the same results as mapping
        // outside it.
        return getZJFamilyApi()
                .flatMap(api -> api.modifyMemberRole(true, requestBody)
                        .map(this::convertCommonResponse));
    }

    /**
     * 修改虚拟成员角色
     */
    @Override
    public Observable<UpBaseResult<String>> modifyVirtualMemberRole(String familyId, String memberId, String memberRole) {
        // Uses the same body type and fields as modifyMemberRole; only the API method and its
        // leading boolean differ.
        ModifyMemberRoleBody requestBody = new ModifyMemberRoleBody();
        requestBody.setFamilyId(familyId);
        requestBody.setMemberId(memberId);
        requestBody.setMemberRole(memberRole);

        return getZJFamilyApi()
                .flatMap(api -> api.modifyVirtualMemberRole(false, requestBody)
                        .map(this::convertCommonResponse));
    }

    /**
     *  保存房间顺序
     */
    @Override
    public Observable<UpBaseResult<String>> saveRoomsOrder(String[] roomIds, String familyId, String floorId) {
        // The array order is the order sent to the server, so the caller must pass room IDs in the
        // wanted display order for the given floor.
        SaveRoomOrderReqBody reqBody = new SaveRoomOrderReqBody();
        reqBody.setRooms(roomIds);
        reqBody.setFamilyId(familyId);
        reqBody.setFloorId(floorId);

        return getZJFamilyApi()
                .flatMap(api -> api.saveRoomsOrder(reqBody)
                        .map(this::convertCommonResponse));
    }

    /**
     * 获取家庭列表
     */
    @Override
    public Observable<UpBaseResult<List<FamilyInfo>>> refreshFamilyList() {
        // The request Observable is passed through retryWithStepDelay before the mapping, so the
        // map below only sees the response that comes out of that wrapper.
        return retryWithStepDelay(getZJFamilyApi()
            .flatMap(ZjFamilyApi::getFamilyList))
            .map(response -> {
                UpBaseResult<List<FamilyInfo>> result;
                if (response.isSuccess()) {
                    // Created families come first, then joined ones; for example 2 created and 1
                    // joined give a 3-element list with the joined family last, and a null
                    // converted list is skipped.
                    List<FamilyInfo> familyList = new ArrayList<>();
                    List<FamilyInfo> createList = RemoteFamilyDataHelper
                            .familyBeanListToInfoList(response.getData().getCreateFamilyList());
                    if (createList != null) {
                        familyList.addAll(createList);
                    }
                    List<FamilyInfo> joinList = RemoteFamilyDataHelper
                            .familyBeanListToInfoList(response.getData().getJoinFamilyList());
                    if (joinList != null) {
                        familyList.addAll(joinList);
                    }
                    result = new UpBaseResult<>(UpBaseCode.SUCCESS, familyList, response.getRetCode(), response.getRetInfo());
                } else {
                    result = new UpBaseResult<>(UpBaseCode.FAILURE, null, response.getRetCode(), response.getRetInfo());
                }
                return result;
            });
    }

    /**
     * 获取家庭详情
     */
    @Override
    public Observable<UpBaseResult<FamilyInfo>> refreshFamilyInfo(String familyId) {
        // Like refreshFamilyList, this request goes through retryWithStepDelay before its response
        // is mapped.
        FamilyReqBody body = new FamilyReqBody(familyId);

        return retryWithStepDelay(getZJFamilyApi()
            .flatMap(api -> api.getFamilyInfo(body)))
            .map(response -> {
                UpBaseResult<FamilyInfo> result;
                if (response.isSuccess()) {
                    FamilyBean family = response.getFamily();
                    FamilyInfoImpl familyInfo = RemoteFamilyDataHelper.beanToFamilyInfo(family);
                    // The member list is converted separately from the family bean and replaces
                    // whatever beanToFamilyInfo left in the member list.
                    familyInfo.setMemberList(RemoteFamilyDataHelper.toListData(
                        family.getFamilyMembers(), RemoteFamilyDataHelper::beanToFamilyMember));
                    // Falls back to the separate owner info block only when the converted family
                    // has no owner, so an owner set by beanToFamilyInfo is kept.
                    if (familyInfo.getOwner() == null) {
                        familyInfo.setOwner(RemoteFamilyDataHelper.beanToMemberInfo(family.getFamilyOwnerInfo()));
                    }
                    result = new UpBaseResult<>(UpBaseCode.SUCCESS, familyInfo, response.getRetCode(), response.getRetInfo());
                } else {
                    result = new UpBaseResult<>(UpBaseCode.FAILURE, null, response.getRetCode(), response.getRetInfo());
                }
                return result;
            });
    }

    /**
     * 邀请家庭成员
     */
    @Override
    public Observable<UpBaseResult<String>> inviteFamilyMember(String familyId, String phone) {
        // Invitation is by phone number; on success the result carries no data, only the success
        // code from createSuccessResult.
        InviteMemberReqBody reqBody = new InviteMemberReqBody();
        reqBody.setFamilyId(familyId);
        reqBody.setPhone(phone);
        return getZJFamilyApi()
            .flatMap((api) -> api.inviteMember(reqBody))
            .map((response) -> 
                response.isSuccess() ? createSuccessResult(null) :
                    new UpBaseResult<>(UpBaseCode.FAILURE, null, response.getRetCode(), response.getRetInfo()));
    }

    /**
     * 移除家庭成员
     */
    @Override
    public Observable<UpBaseResult<String>> removeFamilyMember(String familyId, String memberId) {
        DeleteMemberBody reqBody = new DeleteMemberBody();
        reqBody.setFamilyId(familyId);
        reqBody.setMemberId(memberId);

        // Passes true as the first argument of deleteMember, with family and member IDs in the
        // body.
        return getZJFamilyApi()
                .flatMap(api -> api.deleteMember(true, reqBody)
                        .map(this::convertCommonResponse));
    }

    /**
     * 将设备移到房间
     */
    @Override
    public Observable<UpBaseResult<FamilyDeviceResult.Data>> moveDevicesToRoom(String familyId, Room toRoom,
                                                                               List<Device> devices) {
        // The target room is identified by both its name and ID, taken from the Room object, which
        // must be non-null.
        ChangeDeviceRoomReqBody reqBody = new ChangeDeviceRoomReqBody();
        reqBody.setFamilyId(familyId);
        reqBody.setNewRoom(toRoom.getName());
        reqBody.setNewRoomId(toRoom.getId());

        List<FamilyDeviceHandle> deviceHandles = new ArrayList<>();
        // Each handle records the device's current room name and ID, read from device.getInfo(),
        // next to the ID, name and net type; devices and each getInfo() must be non-null here.
        for (Device device : devices) {
            FamilyDeviceHandle deviceHandle = new FamilyDeviceHandle();
            deviceHandle.setDeviceId(device.deviceId());
            deviceHandle.setDeviceName(device.deviceName());
            deviceHandle.setOldRoom(device.getInfo().roomName());
            deviceHandle.setOldRoomId(device.getInfo().roomId());
            deviceHandle.setDeviceNetType(device.getInfo().deviceNetType());
            deviceHandles.add(deviceHandle);
        }

        reqBody.setDeviceIds(deviceHandles);

        return getFamilyApi()
                .flatMap(api -> api.moveDeviceToRoom(reqBody))
                .map(RemoteFamilyDataHelper::toFamilyDeviceResult);
    }

    /**
     * 将设备移到新家庭
     */
    @Override
    public Observable<UpBaseResult<FamilyDeviceResult.Data>> moveDevicesToFamily(String newFamilyId, String oldFamilyId,
                                                                                 List<Device> devices) {
        // Both old and new family IDs are sent so the server knows where each device comes from
        // and where it goes.
        ChangeDeviceFamilyReqBody reqBody = new ChangeDeviceFamilyReqBody();
        reqBody.setNewFamilyId(newFamilyId);
        reqBody.setOldFamilyId(oldFamilyId);

        List<FamilyDeviceHandle> deviceHandles = new ArrayList<>();
        for (Device device : devices) {
            FamilyDeviceHandle deviceHandle = new FamilyDeviceHandle();
            deviceHandle.setDeviceId(device.deviceId());
            deviceHandle.setDeviceName(device.deviceName());
            // For a family move each handle carries the room value from device info, not the
            // separate room name and ID used by moveDevicesToRoom.
            deviceHandle.setRoom(device.getInfo().room());
            deviceHandle.setDeviceNetType(device.getInfo().deviceNetType());
            deviceHandles.add(deviceHandle);
        }

        reqBody.setDeviceIds(deviceHandles);

        return getFamilyApi()
                .flatMap(api -> api.moveDeviceToFamily(reqBody))
                .map(RemoteFamilyDataHelper::toFamilyDeviceResult);
    }

    /**
     * 从家庭解绑设备
     */
    @Override
    public Observable<UpBaseResult<FamilyDeviceResult.Data>> unbindDevicesFromFamily(String familyId, List<Device> devices) {
        // Unbinding sends the full device list with barcodes; the list must be non-null, since it
        // is iterated without a check.
        UnbindDeviceFromFamilyReqBody reqBody = new UnbindDeviceFromFamilyReqBody();
        reqBody.setFamilyId(familyId);

        List<FamilyDeviceHandle> deviceHandles = new ArrayList<>();
        for (Device device : devices) {
            FamilyDeviceHandle deviceHandle = new FamilyDeviceHandle();
            // The barcode is included here and in no other device request in this class.
            deviceHandle.setBarcode(device.getInfo().barcode());
            deviceHandle.setDeviceId(device.deviceId());
            deviceHandle.setDeviceName(device.deviceName());
            deviceHandle.setDeviceNetType(device.getInfo().deviceNetType());
            deviceHandles.add(deviceHandle);
        }

        reqBody.setDevices(deviceHandles);

        return getFamilyApi()
                .flatMap(api -> api.unbindDeviceFromFamily(reqBody))
                .map(RemoteFamilyDataHelper::toFamilyDeviceResult);
    }

    /**
     * 将设备移出家庭
     */
    @Override
    public Observable<UpBaseResult<FamilyDeviceResult.Data>> removeDevicesFromFamily(String familyId, List<Device> devices) {
        // Removal uses RemoveFamilyDeviceHandle rather than FamilyDeviceHandle, and all three
        // device results are mapped by the same helper into FamilyDeviceResult.Data.
        RemoveDeviceFromFamilyReqBody reqBody = new RemoveDeviceFromFamilyReqBody();
        reqBody.setFamilyId(familyId);

        List<RemoveFamilyDeviceHandle> deviceHandles = new ArrayList<>();
        // A null device list is accepted and sends an empty device array, unlike the move and
        // unbind methods, which iterate the list directly.
        if (devices != null) {
            for (Device device : devices) {
                RemoveFamilyDeviceHandle deviceHandle = new RemoveFamilyDeviceHandle();
                deviceHandle.setDeviceId(device.deviceId());
                deviceHandle.setDeviceName(device.deviceName());
                deviceHandle.setRoom(device.getInfo().room());
                deviceHandle.setDeviceNetType(device.getInfo().deviceNetType());
                deviceHandles.add(deviceHandle);
            }
        }

        reqBody.setDeviceIds(deviceHandles);

        return getFamilyApi()
                .flatMap(api -> api.removeDeviceFromFamily(reqBody))
                .map(RemoteFamilyDataHelper::toFamilyDeviceResult);
    }

    /**
     * 管理员退出家庭
     * 请求body：familyId, borrowUserId
     *
     */
    @Override
    public Observable<UpBaseResult<String>> exitFamilyAsAdmin(String familyId, String borrowUserId) {
        // The admin leaves and names borrowUserId in the same body; the call passes false as the
        // leading flag, where changeFamilyAdmin passes true with the same body type.
        FamilyAndUserReqBody reqBody = new FamilyAndUserReqBody(familyId, borrowUserId);
        return getZJFamilyApi()
                .flatMap(api -> api.exitFamilyAsAdmin(false, reqBody))
                .map(this::convertCommonResponse);
    }

    /**
     * 普通成员退出家庭
     * 请求body：familyId
     */
    @Override
    public Observable<UpBaseResult<String>> exitFamilyAsMember(String familyId) {
        // Only the family ID is sent; the leaving user is not named in the body.
        FamilyReqBody reqBody = new FamilyReqBody(familyId);
        return getZJFamilyApi()
                .flatMap((api) -> api.exitFamilyAsMember(reqBody))
                .map(this::convertCommonResponse);
    }

    /**
     * 管理员删除家庭
     */
    @Override
    public Observable<UpBaseResult<String>> deleteFamilyAsAdmin(String familyId) {
        // Sends only the family ID; the result has no data beyond the common success or failure
        // conversion.
        FamilyReqBody reqBody = new FamilyReqBody(familyId);
        return getZJFamilyApi()
                .flatMap((api) -> api.deleteFamilyAsAdmin(reqBody))
                .map(this::convertCommonResponse);
    }

    /**
     * 编辑家庭信息
     */
    @Override
    public Observable<UpBaseResult<String>> editFamilyInfo(FamilyInfoArgs args) {
        // The family ID comes from the args object, while the editable fields come from its string
        // map.
        String familyId = args.getFamilyId();
        EditFamilyInfoReqBody reqBody = new EditFamilyInfoReqBody();
        reqBody.setFamilyId(familyId);

        Map<String, String> maps = args.getArgMap();
        reqBody.setFamilyName(maps.get("arg-family-name"));
        reqBody.setFamilyPosition(maps.get("arg-family-position"));
        EditFamilyInfoReqBody.FamilyLocationBean bean = new EditFamilyInfoReqBody.FamilyLocationBean();
        bean.setCityCode(maps.get("arg-family-city-code"));

        // Latitude and longitude are passed through as strings, unlike createFamily, which
        // converts them to doubles first.
        bean.setLatitude(maps.get("arg-family-latitude"));
        bean.setLongitude(maps.get("arg-family-longitude"));
        reqBody.setFamilyLocation(bean);
        return getZJFamilyApi()
                .flatMap((api) -> api.editFamilyInfo(reqBody))
                .map(this::convertCommonResponse);
    }

    /**
     * 移交管理员
     */
    @Override
    public Observable<UpBaseResult<String>> changeFamilyAdmin(String familyId, String borrowUserId) {
        // Hands the admin role to borrowUserId in the given family.
        FamilyAndUserReqBody reqBody = new FamilyAndUserReqBody(familyId, borrowUserId);
        return getZJFamilyApi()
                .flatMap(api -> api.changeFamilyAdmin(true, reqBody))
                .map(this::convertCommonResponse);
    }

    /**
     * 切换家庭
     */
    @Override
    public Observable<UpBaseResult<String>> setCurrentFamily(String familyId) {
        // Marks the family as current on the server side; the result carries only the common
        // conversion.
        FamilyReqBody reqBody = new FamilyReqBody(familyId);
        return getZJFamilyApi()
                .flatMap(api -> api.setCurrentFamily(reqBody))
                .map(this::convertCommonResponse);
    }

    /**
     * 获取房间列表
     */
    @Override
    public Observable<UpBaseResult<List<Room>>> refreshRoomList(String familyId, String floorId) {
        // Both family and floor IDs are sent, so the returned rooms are those the server lists for
        // that floor.
        FloorReqBody floorReqBody = new FloorReqBody();
        floorReqBody.setFamilyId(familyId);
        floorReqBody.setFloorId(floorId);

        return getZJFamilyApi().flatMap(api -> api.getRoomList(floorReqBody))
                .map(response -> {
                    UpBaseResult<List<Room>> result;
                    if (response.isSuccess()) {
                        // Each room bean is converted by beanToFamilyRoom; the list is used
                        // without a generic type and then placed in a result typed as List of
                        // Room.
                        List rooms = RemoteFamilyDataHelper.toListData(
                                response.getData().getRooms(), RemoteFamilyDataHelper::beanToFamilyRoom);
                        result = new UpBaseResult<>(UpBaseCode.SUCCESS, rooms,
                                response.getRetCode(), response.getRetInfo());
                    } else {
                        result = new UpBaseResult<>(UpBaseCode.FAILURE, null,
                                response.getRetCode(), response.getRetInfo());
                    }
                    return result;
                });
    }

    /**
     * 创建楼层
     */
    @Override
    public Observable<UpBaseResult<String>> createFloor(String familyId, FloorArgs args) {
        // Every floor field is read from the argument map, so a missing key sends a null field;
        // the floor ID is left for the server to assign and comes back in the response data.
        CreateFloorReqBody reqBody = new CreateFloorReqBody();
        reqBody.setFamilyId(familyId);
        reqBody.setFloorOrderId(args.getArgMap().get("arg-floor-order-id"));
        reqBody.setFloorLabel(args.getArgMap().get("arg-floor-label"));
        reqBody.setFloorLogo(args.getArgMap().get("arg-floor-logo"));
        reqBody.setFloorPicture(args.getArgMap().get("arg-floor-picture"));
        reqBody.setFloorName(args.getArgMap().get("arg-floor-name"));
        return getZJFamilyApi()
                .flatMap(api -> api.createFloor(reqBody))
                .map(response -> {
                    CreateFloorRespBody.Data data = response.getData();
                    // The created floor's data is returned to the caller as a JSON string rather
                    // than as a typed object.
                    return convertToCommonStringResult(response, new Gson().toJson(data));
                });
    }

    /**
     * 删除楼层
     */
    @Override
    public Observable<UpBaseResult<String>> deleteFloor(String familyId, String floorId) {
        // Deletes the floor named by both IDs through destroyFloor.
        FloorReqBody reqBody = new FloorReqBody();
        reqBody.setFamilyId(familyId);
        reqBody.setFloorId(floorId);

        return getZJFamilyApi()
                .flatMap(api -> api.destroyFloor(reqBody))
                .map(this::convertCommonResponse);
    }

    /**
     * 编辑楼层
     */
    @Override
    public Observable<UpBaseResult<String>> editFloor(String familyId, FloorArgs args) {

        // The floor ID comes from args.getFloorId() rather than the map; the other fields use the
        // same map keys as createFloor.
        EditFloorReqBody reqBody = new EditFloorReqBody();
        reqBody.setFloorId(args.getFloorId());
        reqBody.setFamilyId(familyId);
        reqBody.setFloorOrderId(args.getArgMap().get("arg-floor-order-id"));
        reqBody.setFloorLabel(args.getArgMap().get("arg-floor-label"));
        reqBody.setFloorLogo(args.getArgMap().get("arg-floor-logo"));
        reqBody.setFloorPicture(args.getArgMap().get("arg-floor-picture"));
        reqBody.setFloorName(args.getArgMap().get("arg-floor-name"));

        return getZJFamilyApi().flatMap(api -> api.modifyFloor(reqBody))
                .map(this::convertCommonResponse);
    }
}
