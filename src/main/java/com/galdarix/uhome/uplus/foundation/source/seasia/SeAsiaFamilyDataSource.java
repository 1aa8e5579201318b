/*
 * Serves family, room and device-placement operations for the SeAsia cloud. It turns caller
 * arguments into request bodies, sends them through a lazily built Retrofit API, and maps each
 * response into an UpBaseResult or FamilyDeviceResult. Every networked method starts from
 * getFamilyApi(), which resolves the shared cached API only when the returned Observable is
 * subscribed. It then flatMaps into one API call, normally with the SeAsia common header map, and
 * maps the body by its isSuccess() flag. Only refreshFamilyList and refreshFamilyInfo are wrapped
 * in the inherited retryWithDelay. Operations this backend lacks return an unsupported result
 * without touching the network.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.seasia.SeAsiaServer;
import com.galdarix.uhome.uplus.foundation.UpUserDomainEnv;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.family.impl.FamilyInfoImpl;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FamilyInfoArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.VirtualMemberArgs;
import com.galdarix.uhome.uplus.foundation.source.FamilyDataSource;
import com.galdarix.uhome.uplus.foundation.source.FamilyDeviceResult;
import com.galdarix.uhome.uplus.foundation.source.remote.RemoteFamilyDataHelper;
import com.galdarix.uhome.uplus.foundation.source.remote.family.ChangeDeviceFamilyReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.ChangeDeviceRoomReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.EditFamilyInfoReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyBean;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyDeviceHandle;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyInfoRespBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyListResponse;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FamilyReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.FloorReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.RoomReqBody;
import com.galdarix.uhome.uplus.foundation.source.remote.family.SeAsiaFamilyDeviceHandlingRespBody;
import com.galdarix.uhome.uplus.foundation.source.seasia.family.SeAsiaCreateFamilyReqBody;
import com.galdarix.uhome.uplus.foundation.source.seasia.family.SeAsiaFamilyApi;
import com.galdarix.uhome.uplus.foundation.source.seasia.family.SeAsiaUnbindDeviceReqBody;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds two lazily filled caches, the API proxy and a placeholder family, each built inside a
 * synchronized getter so concurrent callers share one instance. The environment given at
 * construction fixes which base URL the proxy uses for the life of the object.
 */
public class SeAsiaFamilyDataSource extends SeAsiaBaseRepository implements FamilyDataSource {

    /**
     * 默认家庭的ID
     */
    public static final String DUMMY_FAMILY_ID = "default-family";

    /**
     * Cached API proxy, filled by tryGetFamilyApi on first subscription and reused afterwards, so
     * the base URL is decided only once per instance.
     */
    private final AtomicReference<SeAsiaFamilyApi> seAsiaFamilyApiRef = new AtomicReference<>();

    /**
     * Placeholder family whose ID is DUMMY_FAMILY_ID, created on first request by
     * getDummyFamilyInfo and then kept.
     */
    private final AtomicReference<FamilyInfoImpl> dummyFamilyInfoRef = new AtomicReference<>();

    /**
     * Selects the base URL. SE_ASIA_TEST picks the test host, and any other value, including null,
     * picks the production host.
     */
    private final UpUserDomainEnv domainEnv;

    /**
     * No network work or proxy creation happens here; both caches start empty.
     */
    public SeAsiaFamilyDataSource(UpUserDomainEnv domainEnv) {
        this.domainEnv = domainEnv;
    }

    /**
     * Creates the placeholder once and returns the same cached object on every later call, so
     * changes made to it are seen by every later caller. The lock stops two threads from each
     * building and storing a separate instance.
     */
    private synchronized FamilyInfo getDummyFamilyInfo() {
        FamilyInfoImpl dummyFamilyInfo = this.dummyFamilyInfoRef.get();
        if (dummyFamilyInfo == null) {
            dummyFamilyInfo = new FamilyInfoImpl();
            dummyFamilyInfo.setFamilyId(DUMMY_FAMILY_ID);
            this.dummyFamilyInfoRef.set(dummyFamilyInfo);
        }
        return dummyFamilyInfo;
    }

    /**
     * Defers API resolution to subscription time: calling this method does nothing by itself. Each
     * subscriber runs tryGetFamilyApi and receives one item and then completion. An exception
     * thrown while building the proxy reaches the subscriber as onError through Observable.create
     * rather than being thrown to the caller.
     */
    private Observable<SeAsiaFamilyApi> getFamilyApi() {
        return Observable.create(emitter -> {
            emitter.onNext(tryGetFamilyApi());
            emitter.onComplete();
        });
    }

    /**
     * The lock makes the null check and the set one atomic step, so at most one proxy is created
     * even when several Observables subscribe at once.
     */
    private synchronized SeAsiaFamilyApi tryGetFamilyApi() {
        SeAsiaFamilyApi api = seAsiaFamilyApiRef.get();
        if (api == null) {
            String baseUrl = domainEnv == UpUserDomainEnv.SE_ASIA_TEST ? "https://api-test.example/"
                    : "https://api.example/";
            // Builds the Retrofit interface against the SeAsiaServer configuration held by
            // UpCloud. Every later request reuses this result.
            api = UpCloud.getInstance().createRetrofitApi(SeAsiaServer.class, baseUrl, SeAsiaFamilyApi.class);
            seAsiaFamilyApiRef.set(api);
        }
        return api;
    }

    @Override
    public Observable<UpBaseResult<List<FamilyInfo>>> refreshFamilyList() {
        // The retry wrapper covers both the API lookup and the list request, so a failed attempt
        // re-runs the whole chain from getFamilyApi.
        Observable<FamilyListResponse> listRespBodyObservable =
                retryWithDelay(getFamilyApi().flatMap(api -> api.getFamilyList(SeAsiaUtils.getSeAsiaCommonHeadMap())));

        return listRespBodyObservable
                .map(response -> {
                    if (response.isSuccess()) {
                        // Created families come first, then joined ones, each in server order. For
                        // example, 2 created and 1 joined give a 3-item list with the joined
                        // family last. A null converted list is skipped, so the result is an empty
                        // list rather than null when both are absent.
                        List<FamilyInfo> familyList = new ArrayList<>();
                        List<FamilyInfo> createFamilyList =
                                RemoteFamilyDataHelper.familyBeanListToInfoList(response.getData().getCreateFamilyList());
                        if (createFamilyList != null) {
                            familyList.addAll(createFamilyList);
                        }
                        List<FamilyInfo> joinFamilyList =
                                RemoteFamilyDataHelper.familyBeanListToInfoList(response.getData().getJoinFamilyList());
                        if (joinFamilyList != null) {
                            familyList.addAll(joinFamilyList);
                        }
                        return new UpBaseResult<>(UpBaseCode.SUCCESS, familyList, response.getRetCode(), response.getRetInfo());
                    } else {
                        // On failure the data is null, but the server retCode and retInfo are
                        // still passed through so callers can report the reason.
                        return new UpBaseResult<List<FamilyInfo>>(UpBaseCode.FAILURE, null, response.getRetCode(), response.getRetInfo());
                    }
                });
    }

    @Override
    public Observable<UpBaseResult<FamilyInfo>> refreshFamilyInfo(String familyId) {
        // The body is built when the method is called, not on subscribe, so every retry resends
        // the same familyId.
        FamilyReqBody reqBody = new FamilyReqBody(familyId);
        Observable<FamilyInfoRespBody> familyInfoRespBodyObservable =
                getFamilyApi().flatMap(api -> api.getFamilyInfo(SeAsiaUtils.getSeAsiaCommonHeadMap(), reqBody));
        return retryWithDelay(familyInfoRespBodyObservable)
                .map(response -> {
                    if (response.isSuccess()) {
                        FamilyBean familyInfo = response.getFamily();
                        FamilyInfoImpl familyInfoImpl = RemoteFamilyDataHelper.beanToFamilyInfo(familyInfo);
                        // Members are converted from the bean's member list and set on the result
                        // after the base conversion.
                        List<FamilyMember> memberList = RemoteFamilyDataHelper.toListData(
                                familyInfo.getFamilyMembers(), RemoteFamilyDataHelper::beanToFamilyMember);
                        familyInfoImpl.setMemberList(memberList);
                        // The owner is taken from familyOwnerInfo only when the base conversion
                        // left it null, so an owner already set by beanToFamilyInfo takes
                        // precedence.
                        if (familyInfoImpl.getOwner() == null) {
                            familyInfoImpl.setOwner(RemoteFamilyDataHelper.beanToMemberInfo(familyInfo.getFamilyOwnerInfo()));
                        }
                        return new UpBaseResult<>(UpBaseCode.SUCCESS, familyInfoImpl, response.getRetCode(), response.getRetInfo());
                    } else {
                        return new UpBaseResult<FamilyInfo>(UpBaseCode.FAILURE, null, response.getRetCode(), response.getRetInfo());
                    }
                });

    }

    @Override
    public Observable<UpBaseResult<String>> createRoomByInfo(String familyId, RoomArgs roomArgs) {
        // Fields come from string keys in the argument map, and a missing key leaves that field
        // null in the request. The floor ID goes into the constructor, and the third slot is null;
        // deleteRoomById fills that same slot with the room to delete.
        Map<String, String> argMap = roomArgs.getArgMap();
        RoomReqBody reqBody = new RoomReqBody(familyId, argMap.get("arg-room-floor-id"), null);
        reqBody.setRoomName(argMap.get("arg-room-name"));
        reqBody.setRoomClass(argMap.get("arg-room-type"));
        reqBody.setRoomLabel(argMap.get("arg-room-label"));
        reqBody.setRoomLogo(argMap.get("arg-room-logo"));
        reqBody.setRoomImage(argMap.get("arg-room-image"));
        // Unlike the two refresh reads, this call is not wrapped in retryWithDelay, so a failure
        // reaches the subscriber on the first attempt.
        return getFamilyApi()
                .flatMap(api -> api.createRoom(SeAsiaUtils.getSeAsiaCommonHeadMap(), reqBody))
                .map(this::convertCommonResponse);
    }


    @Override
    public Observable<UpBaseResult<String>> deleteRoomById(String familyId, String roomId) {
        // The floor slot is null, so only the family and room IDs identify the room.
        RoomReqBody reqBody = new RoomReqBody(familyId, null, roomId);
        return getFamilyApi()
                .flatMap(api -> api.deleteRoom(SeAsiaUtils.getSeAsiaCommonHeadMap(), reqBody))
                .map(this::convertCommonResponse);
    }


    @Override
    public Observable<UpBaseResult<String>> editRoomName(String familyId, String floorId, String roomId, String roomName) {
        // Besides the three IDs, only the name is set, so no other room attribute is sent by this
        // call.
        RoomReqBody reqBody = new RoomReqBody(familyId, floorId, roomId);
        reqBody.setRoomName(roomName);
        return getFamilyApi()
                .flatMap(api -> api.editRoom(SeAsiaUtils.getSeAsiaCommonHeadMap(), reqBody))
                .map(this::convertCommonResponse);
    }


    @Override
    public Observable<UpBaseResult<String>> createFamily(CreateFamilyArgs families) {
        Map<String, String> argMap = families.getArgMap();
        SeAsiaCreateFamilyReqBody.Location location = new SeAsiaCreateFamilyReqBody.Location();
        // Coordinates are parsed to numbers here through parseDouble, whereas editFamilyInfo sends
        // the same keys as raw strings.
        location.setLongitude(RemoteFamilyDataHelper.parseDouble(argMap.get("arg-family-longitude")));
        location.setLatitude(RemoteFamilyDataHelper.parseDouble(argMap.get("arg-family-latitude")));
        location.setCityCode(argMap.get("arg-family-city-code"));
        SeAsiaCreateFamilyReqBody body = new SeAsiaCreateFamilyReqBody();
        body.setFamilyName(argMap.get("arg-family-name"));
        body.setFamilyPosition(argMap.get("arg-family-position"));
        body.setFamilyLocation(location);

        List<SeAsiaCreateFamilyReqBody.Rooms> rooms = new ArrayList<>();
        String[] roomNames = families.getRoomNames();
        // Null or empty roomNames yields an empty list, never null, so the body always carries a
        // rooms field. Each name becomes one Rooms entry with an empty second value. For example,
        // {"Kitchen","Bedroom"} gives two entries in that order.
        if (roomNames != null && roomNames.length != 0) {
            for (String roomName: roomNames) {
                rooms.add(new SeAsiaCreateFamilyReqBody.Rooms(roomName, ""));
            }
        }

        body.setRooms(rooms);
        return getFamilyApi()
                .flatMap(api -> api.createFamily(SeAsiaUtils.getSeAsiaCommonHeadMap(), body))
                .map(createFamilyRespBody -> {
                    if (createFamilyRespBody.isSuccess()) {
                        // The success result carries the new family's ID, read from
                        // data.familyInfo. Only that ID is handed to createSuccessResult, while
                        // the failure branch passes the server retCode and retInfo.
                        return createSuccessResult(createFamilyRespBody.getData().getFamilyInfo().getFamilyId());
                    } else {
                        return new UpBaseResult<String>(UpBaseCode.FAILURE, null, createFamilyRespBody.getRetCode(), createFamilyRespBody.getRetInfo());
                    }
                });
    }

    @Override
    public Observable<UpBaseResult<String>> createFamilyAndShareDevice(String familyName, String familyPosition, String deviceId) {
        // This operation is not available on this backend and returns the inherited unsupported
        // Observable without sending a request. The later methods that do the same differ only in
        // passing an empty string or null to createUnsupportedObservable.
        return createUnsupportedObservable("");
    }

    @Override
    public Observable<UpBaseResult<String>> replyToFamilyInvitation(String familyId, String invitationId, String inviterId, boolean isAccepted) {
        return createUnsupportedObservable("");
    }

    @Override
    public Observable<UpBaseResult<String>> inviteFamilyMember(String familyId, String memberId) {
        return createUnsupportedObservable("");
    }

    @Override
    public Observable<UpBaseResult<String>> removeFamilyMember(String familyId, String memberId) {
        return createUnsupportedObservable("");
    }

    @Override
    public Observable<UpBaseResult<FamilyDeviceResult.Data>> moveDevicesToRoom(String familyId, Room newRoom,
                                                                               List<Device> devices) {
        // Both the new room name and its ID are sent. Each device handle also carries the device's
        // current room name and ID from its info, so the request states where every device moves
        // from. An empty devices list sends an empty handle list, and a null list throws a
        // NullPointerException here, before any Observable exists.
        ChangeDeviceRoomReqBody reqBody = new ChangeDeviceRoomReqBody();
        reqBody.setFamilyId(familyId);
        reqBody.setNewRoom(newRoom.getName());
        reqBody.setNewRoomId(newRoom.getId());
        List<FamilyDeviceHandle> deviceHandleList = new ArrayList<>();
        for (Device device: devices) {
            FamilyDeviceHandle handle = new FamilyDeviceHandle();
            handle.setDeviceId(device.deviceId());
            handle.setDeviceName(device.deviceName());
            handle.setOldRoom(device.getInfo().roomName());
            handle.setOldRoomId(device.getInfo().roomId());
            handle.setDeviceNetType(device.getInfo().deviceNetType());
            deviceHandleList.add(handle);
        }
        reqBody.setDeviceIds(deviceHandleList);

        return getFamilyApi()
                .flatMap(api -> api.moveDeviceToRoom(SeAsiaUtils.getSeAsiaCommonHeadMap(), reqBody))
                .map(RemoteFamilyDataHelper::toFamilyDeviceResult);
    }

    @Override
    public Observable<UpBaseResult<FamilyDeviceResult.Data>> moveDevicesToFamily(String newFamilyId, String oldFamilyId,
                                                                                 List<Device> devices) {
        // Both family IDs are sent. Each handle carries the device's room object rather than the
        // separate old room name and ID fields used by moveDevicesToRoom.
        ChangeDeviceFamilyReqBody reqBody = new ChangeDeviceFamilyReqBody();
        reqBody.setNewFamilyId(newFamilyId);
        reqBody.setOldFamilyId(oldFamilyId);
        List<FamilyDeviceHandle> deviceHandleList = new ArrayList<>();
        for (Device device: devices) {
            FamilyDeviceHandle handle = new FamilyDeviceHandle();
            handle.setDeviceId(device.deviceId());
            handle.setDeviceName(device.deviceName());
            handle.setRoom(device.getInfo().room());
            handle.setDeviceNetType(device.getInfo().deviceNetType());
            deviceHandleList.add(handle);
        }
        reqBody.setDeviceIds(deviceHandleList);

        return getFamilyApi()
                .flatMap(api -> api.moveDeviceToFamily(SeAsiaUtils.getSeAsiaCommonHeadMap(), reqBody))
                .map(RemoteFamilyDataHelper::toFamilyDeviceResult);
    }

    @Override
    public Observable<UpBaseResult<FamilyDeviceResult.Data>> unbindDevicesFromFamily(String familyId, List<Device> devices) {
        // Only device IDs, read from each device's info, go into the body, and familyId is not
        // sent. The first argument to unbindDevice is the configured country code, in place of the
        // common header map used by the other calls.
        SeAsiaUnbindDeviceReqBody reqBody = new SeAsiaUnbindDeviceReqBody();
        List<String> deviceList = new ArrayList<>();
        for (Device device: devices) {
            deviceList.add(device.getInfo().deviceId());
        }
        reqBody.setDeviceIdsList(deviceList);
        return getFamilyApi()
                .flatMap(api -> api.unbindDevice(
                        SeAsiaConfig.getInstance().getSeaCountryCode(),
                        reqBody))
                .map(this::toFamilyDeviceResult);
    }

    /**
     * Maps the SeAsia device-handling response. On success it converts the data through
     * toFamilyDeviceResultData, which yields null data when the server sent none. On failure it
     * keeps the server codes and sets the data to null.
     */
    private FamilyDeviceResult toFamilyDeviceResult(SeAsiaFamilyDeviceHandlingRespBody respBody) {
        FamilyDeviceResult deviceResult;
        if (respBody.isSuccess()) {
            FamilyDeviceResult.Data data = toFamilyDeviceResultData(respBody.getData());

            deviceResult = new FamilyDeviceResult(UpBaseCode.SUCCESS, data, respBody.getRetCode(),
                    respBody.getRetInfo());
        } else {
            deviceResult = new FamilyDeviceResult(UpBaseCode.FAILURE, null, respBody.getRetCode(),
                    respBody.getRetInfo());
        }

        return deviceResult;
    }

    /**
     * Returns null for absent data. Otherwise it copies both ID lists into fresh lists and turns a
     * missing list into an empty one, so a non-null Data never holds null lists. For example, a
     * success list [a,b] with a null failure list gives successIds [a,b] and failureIds [].
     */
    private FamilyDeviceResult.Data toFamilyDeviceResultData(SeAsiaFamilyDeviceHandlingRespBody.Data data) {
        if (data == null) {
            return null;
        }

        FamilyDeviceResult.Data d = new FamilyDeviceResult.Data();

        // The capacity of 3 is only an initial size, and the lists grow as needed.
        List<String> successIdList = new ArrayList<>(3);
        if (data.getSuccessList() != null) {
            successIdList.addAll(data.getSuccessList());
        }
        d.setSuccessIds(successIdList);

        List<String> failureIdList = new ArrayList<>(3);
        if (data.getFailureList() != null) {
            failureIdList.addAll(data.getFailureList());
        }
        d.setFailureIds(failureIdList);

        return d;
    }

    @Override
    public Observable<UpBaseResult<FamilyDeviceResult.Data>> removeDevicesFromFamily(String familyId, List<Device> devices) {
        // Device removal is unsupported here. It answers with a failure shaped as a device result
        // rather than the generic unsupported Observable, to match this return type.
        return createFamilyUnsupportedObservable();
    }

    /**
     * Emits one FAILURE result with an empty retCode and a fixed message, then completes. It never
     * signals onError, so subscribers must check the result code.
     */
    private Observable<UpBaseResult<FamilyDeviceResult.Data>> createFamilyUnsupportedObservable() {
        return Observable.create(emitter -> {
            //noinspection unchecked
            emitter.onNext(new FamilyDeviceResult(UpBaseCode.FAILURE, null,
                    "", "This interface is not supported"));
            emitter.onComplete();
        });
    }

    @Override
    public Observable<UpBaseResult<String>> exitFamilyAsAdmin(String familyId, String newAdminId) {
        return createUnsupportedObservable("");
    }

    @Override
    public Observable<UpBaseResult<String>> exitFamilyAsMember(String familyId) {
        return createUnsupportedObservable("");
    }

    @Override
    public Observable<UpBaseResult<String>> deleteFamilyAsAdmin(String familyId) {
        // Sends only the family ID. The result goes through the inherited common response
        // conversion, with no retry.
        FamilyReqBody reqBody = new FamilyReqBody(familyId);
        return getFamilyApi()
                .flatMap(api -> api.deleteFamilyAsAdmin(SeAsiaUtils.getSeAsiaCommonHeadMap(), reqBody))
                .map(this::convertCommonResponse);
    }

    @Override
    public Observable<UpBaseResult<String>> editFamilyInfo(FamilyInfoArgs familyInfo) {
        // The location is always attached, even when all three location keys are absent, in which
        // case its fields are null. Latitude and longitude are passed as strings here.
        String familyId = familyInfo.getFamilyId();
        EditFamilyInfoReqBody reqBody = new EditFamilyInfoReqBody();
        reqBody.setFamilyId(familyId);
        Map<String, String> argMap = familyInfo.getArgMap();
        reqBody.setFamilyName(argMap.get("arg-family-name"));
        reqBody.setFamilyPosition(argMap.get("arg-family-position"));
        EditFamilyInfoReqBody.FamilyLocationBean location = new EditFamilyInfoReqBody.FamilyLocationBean();
        location.setCityCode(argMap.get("arg-family-city-code"));
        location.setLatitude(argMap.get("arg-family-latitude"));
        location.setLongitude(argMap.get("arg-family-longitude"));
        reqBody.setFamilyLocation(location);
        return getFamilyApi()
                .flatMap(api -> api.editFamilyInfo(SeAsiaUtils.getSeAsiaCommonHeadMap(), reqBody))
                .map(this::convertCommonResponse);
    }

    @Override
    public Observable<UpBaseResult<String>> changeFamilyAdmin(String familyId, String itemId) {
        return createUnsupportedObservable("");
    }

    @Override
    public Observable<UpBaseResult<String>> setCurrentFamily(String familyId) {
        // Uses the same single-ID body as deleteFamilyAsAdmin, sent to a different endpoint.
        FamilyReqBody reqBody = new FamilyReqBody(familyId);
        return getFamilyApi()
                .flatMap(api -> api.setCurrentFamily(SeAsiaUtils.getSeAsiaCommonHeadMap(), reqBody))
                .map(this::convertCommonResponse);
    }

    @Override
    public Observable<UpBaseResult<List<Room>>> refreshRoomList(String familyId, String floorId) {
        // Both IDs go into one FloorReqBody. The rooms are converted one by one with
        // beanToFamilyRoom through toListData, and a failure yields null data with the server
        // codes.
        FloorReqBody reqBody = new FloorReqBody();
        reqBody.setFamilyId(familyId);
        reqBody.setFloorId(floorId);
        return getFamilyApi()
                .flatMap(api -> api.getRoomList(SeAsiaUtils.getSeAsiaCommonHeadMap(), reqBody))
                .map(response -> {
                    if (response.isSuccess()) {
                        List<Room> roomList = RemoteFamilyDataHelper.toListData(response.getData().getRooms(),
                                RemoteFamilyDataHelper::beanToFamilyRoom);
                        return new UpBaseResult<>(UpBaseCode.SUCCESS, roomList, response.getRetCode(),
                                response.getRetInfo());
                    } else {
                        return new UpBaseResult<List<Room>>(UpBaseCode.FAILURE, null, response.getRetCode(),
                                response.getRetInfo());
                    }
                });
    }

    @Override
    public Observable<UpBaseResult<String>> createFloor(String familyId, FloorArgs floorInfo) {
        // Floor operations are not offered by this backend. These methods pass null to
        // createUnsupportedObservable rather than the empty string used by several earlier
        // methods.
        return createUnsupportedObservable(null);
    }

    @Override
    public Observable<UpBaseResult<String>> deleteFloor(String familyId, String floorId) {
        return createUnsupportedObservable(null);
    }

    @Override
    public Observable<UpBaseResult<String>> editFloor(String familyId, FloorArgs floorInfo) {
        return createUnsupportedObservable(null);
    }

    @Override
    public Observable<UpBaseResult<String>> replyJoinFamily(String familyId, boolean isAccepted) {
        return createUnsupportedObservable("");
    }

    @Override
    public Observable<UpBaseResult<FamilyMember>> queryFirstJoinMember(String familyId) {
        // Member queries and virtual-member changes are likewise unsupported and send no request.
        return createUnsupportedObservable(null);
    }

    @Override
    public Observable<UpBaseResult<String>> virtualMemberJoinFamily(String familyId, String memberName, String relationship) {
        return createUnsupportedObservable(null);
    }

    @Override
    public Observable<UpBaseResult<String>> modifyVirtualMember(VirtualMemberArgs memberInfo) {
        return createUnsupportedObservable(null);
    }

    @Override
    public Observable<UpBaseResult<String>> modifyMemberRole(String familyId, String memberId, String roleCode) {
        return createUnsupportedObservable(null);
    }

    @Override
    public Observable<UpBaseResult<String>> modifyVirtualMemberRole(String familyId, String memberId,
                                                                    String memberRoleType) {
        return createUnsupportedObservable(null);
    }

    @Override
    public Observable<UpBaseResult<String>> saveRoomsOrder(String[] roomIds, String familyId, String floorId) {
        // Room order is not sent anywhere; the call completes with the unsupported result.
        return createUnsupportedObservable(null);
    }

}
