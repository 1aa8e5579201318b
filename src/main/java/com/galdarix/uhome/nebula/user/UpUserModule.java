/*
 * Exposes the app's user, family, room, floor and device operations to H5 pages as named bridge
 * actions. onPrepare obtains the user domain, builds two plugin wrappers around it and registers
 * the action names with the filter. handleEvent then passes each event through a chain of five
 * switch methods; each one handles its group of actions and hands any other action to the next,
 * and the last one marks the event as unhandled. A handler reads its arguments from the event
 * parameters and calls userPlugin, or a lazily created refresh helper. Its callback turns the
 * result into a JSON reply through CommonResultHelper and sends it back over the bridge. Several
 * read actions run through an RxJava Observable so the domain call starts on an io thread and the
 * reply is sent on the Android main thread.
 */
package com.galdarix.uhome.nebula.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.common.CommonErrors;
import com.galdarix.uhome.nebula.module.user.impl.NebulaRefreshFamilyList;
import com.galdarix.uhome.nebula.user.impl.NebulaRefreshAddressList;
import com.galdarix.uhome.nebula.user.impl.NebulaRefreshDeviceList;
import com.galdarix.uhome.nebula.user.impl.NebulaRefreshTerminalList;
import com.galdarix.uhome.nebula.util.CommonResultHelper;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FamilyInfoArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.plugins.user.UpUserDomainJsonHelper;
import com.galdarix.uhome.uplus.plugins.user.UpUserDomainPlugin;
import com.galdarix.uhome.uplus.plugins.user.UpUserPlugin;
import com.galdarix.uhome.uplus.plugins.user.bean.DeviceToRoom;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;

/**
 * A container plugin whose domain handles (userDomain, userPlugin, plugin) are assigned only in
 * onPrepare. Every handler that touches them therefore depends on onPrepare having run before the
 * first handleEvent.
 */
public class UpUserModule extends H5SimplePlugin {

    /**
     * Replaced with the page of each incoming event at the start of handleEvent.
     */
    private H5Page h5Page;

    private final Map<String, UpUserDomainListener> publishActionMap = new HashMap<>();

    /**
     * Passed to unregisterUserDomainListener in onRelease and cleared right after.
     */
    private String listenerId;
    /**
     * The same domain instance is given to both plugin wrappers. refreshUser, getUserInfoNew,
     * getOnlyUserInfo and updateUserInfo also read it directly to build their replies.
     */
    private UpUserDomain userDomain;
    /**
     * Target of almost every action. It is built with the domain and the ClientId singleton.
     */
    private UpUserPlugin userPlugin;
    /**
     * Used only as the delegate of the four lazily created refresh helpers.
     */
    private UpUserDomainPlugin plugin;

    /**
     * Shared result flag. Each matched case in the routing chain sets it to true, and only the
     * last default sets it to false. handleEvent returns whatever the routing left here, so it
     * must be assigned on every path.
     */
    private boolean handleStatus = false;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // The domain must be obtained first, because both wrappers built on the next two lines
        // take it as a constructor argument.
        userDomain = UpUserDomainInjection.provideUserDomain();
        userPlugin = new UpUserPlugin(userDomain, ClientId.getInstance());
        plugin = new UpUserDomainPlugin(userDomain);
        // Registration comes last, after the handles exist, so any action delivered later finds
        // them set.
        addAction(filter);
    }

    /**
     * Each of the 39 names registered here has a matching case somewhere in the routing chain. The
     * names "refreshRoomList", "createFamilyFloor", "deleteFamilyFloor" and "editFamilyFloor" are
     * dispatched to methods with different names. A new action needs both a line here and a case
     * in one of the switches.
     */
    private void addAction(H5EventFilter filter) {
        filter.addAction("isLogin");
        filter.addAction("getLoginState");
        // 获取用户信息
        filter.addAction("getUserInfo");
        filter.addAction("getSignCode");
        filter.addAction("getCommonSignCode");
        filter.addAction("updateOauthData");
        filter.addAction("getOauthData");
        // 刷新管家户信息
        filter.addAction("refreshUser");

        // 获取管家户信息
        filter.addAction("getUserInfoNew");
        filter.addAction("getOnlyUserInfo");

        filter.addAction("logOut");

        // 更新用户信息
        filter.addAction("updateUserInfo");

        // 创建家庭
        filter.addAction("createFamily");
        // 设置当前的家庭
        filter.addAction("setCurrentFamily");
        // 获取当前的家庭
        filter.addAction("getCurrentFamily");
        // 获取全部家庭列表
        filter.addAction("getFamilies");
        // 家庭添加房间
        filter.addAction("familyAddRoom");
        // 家庭删除房间
        filter.addAction("familyRemoveRoom");
        // 更新房间名称
        filter.addAction("updateRoomName");
        // 刷新房间列表
        filter.addAction("refreshRoomList");
        // 邀请成员
        filter.addAction("adminInviteMember");
        // 移除成员
        filter.addAction("adminDeleteMember");
        // 移除设备
        filter.addAction("unbindDevices");
        // 移动设备到其他房间
        filter.addAction("moveDevicesToOtherRoom");
        // 移动设备到其他的家庭
        filter.addAction("moveDevicesToOtherFamily");
        // 以家庭管理员的身份退出家庭
        filter.addAction("exitFamilyAsAdmin");
        // 以家庭成员的身份退出家庭
        filter.addAction("exitFamilyAsMember");
        // 以家庭管理员的身份删除家庭
        filter.addAction("deleteFamilyAsAdmin");
        // 更新家庭信息
        filter.addAction("updateFamilyInfo");
        // 转移管理员
        filter.addAction("changeFamilyAdmin");
        // 更新设备名称
        filter.addAction("updateDeviceName");
        // 更新设备的房间信息
        filter.addAction("deviceUpdateRoomName");

        // 获取地区数据
        filter.addAction("refreshAddressList");
        // 刷新设备列表
        filter.addAction("refreshDeviceList");
        // 刷新家庭列表
        filter.addAction("refreshFamilyList");
        // 刷新终端列表
        filter.addAction("refreshTerminalList");

        /** 楼层 */
        // 创建楼层 createFamilyFloor
        filter.addAction("createFamilyFloor");
        // 删除楼层
        filter.addAction("deleteFamilyFloor");
        // 编辑楼层
        filter.addAction("editFamilyFloor");
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        // Logs the module, action and raw parameters before routing, so every call appears in the
        // log even when no case matches.
        NebulaLog.logger().info("module: {}, action: {}, param: {}",getClass().getSimpleName(),
                event.getAction(), event.getParam());
        // The page is stored before routing, so it always belongs to the event currently being
        // handled.
        h5Page = event.getH5page();

        // Routing is synchronous only up to the plugin call. Most replies are sent later from
        // callbacks, after handleEvent has already returned.
        handleUserEvent(event, context);

        // True means a case matched, not that the operation succeeded. The actual outcome reaches
        // the page later in the bridge reply.
        return handleStatus;
    }

    /**
     * First link of the routing chain, covering login state, refresh and logout. Unmatched actions
     * fall through handleUserInfoEvent, handleUserFamilyEvent and handleFamilyMemberEvent to
     * handleUserDeviceEvent. For example, "refreshTerminalList" passes four defaults before it
     * matches in the fifth switch.
     */
    private void handleUserEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        switch (action) {
            case "isLogin":
                isLogin(context);
                handleStatus = true;
                break;

            case "getLoginState":
                getLoginState(context);
                handleStatus = true;
                break;

            case "refreshUser":
                refreshUser(context);
                handleStatus = true;
                break;

            case "logOut":
                logOut(context);
                handleStatus = true;
                break;
            default:
                // Delegating instead of setting the flag here lets the later switches decide; only
                // the final default reports false.
                handleUserInfoEvent(event, context);
                break;
        }
    }

    /**
     * Second link, covering user profile, signing, OAuth data and the room-list refresh.
     */
    private void handleUserInfoEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        switch (action) {
            case "getUserInfo":
                getUserInfo(context);
                handleStatus = true;
                break;
            case "getSignCode":
                getSignCode(event, context);
                handleStatus = true;
                break;
            case "getCommonSignCode":
                getCommonSignCode(event, context);
                handleStatus = true;
                break;
            case "updateOauthData":
                updateOauthData(event, context);
                handleStatus = true;
                break;
            case "getOauthData":
                getOauthData(context);
                handleStatus = true;
                break;
            case "getUserInfoNew":
                getUserInfoNew(context);
                handleStatus = true;
                break;
            case "getOnlyUserInfo":
                getOnlyUserInfo(context);
                handleStatus = true;
                break;
            case "updateUserInfo":
                updateUserInfo(event, context);
                handleStatus = true;
                break;
            // The "refreshRoomList" action is served by updateRoomList.
            case "refreshRoomList":
                updateRoomList(event, context);
                handleStatus = true;
                break;
            default:
                handleUserFamilyEvent(event, context);
                break;
        }
    }

    /**
     * Third link, covering current family, family list, family creation, rooms and member
     * invitation or removal.
     */
    private void handleUserFamilyEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        switch (action) {
            case "getCurrentFamily":
                getCurrentFamily(context);
                handleStatus = true;
                break;
            case "setCurrentFamily":
                setCurrentFamily(event, context);
                handleStatus = true;
                break;
            case "getFamilies":
                getFamilies(context);
                handleStatus = true;
                break;
            case "createFamily":
                createFamily(event, context);
                handleStatus = true;
                break;
            case "familyAddRoom":
                familyAddRoom(event, context);
                handleStatus = true;
                break;
            case "familyRemoveRoom":
                familyRemoveRoom(event, context);
                handleStatus = true;
                break;
            case "updateRoomName":
                updateRoomName(event, context);
                handleStatus = true;
                break;
            case "adminInviteMember":
                adminInviteMember(event, context);
                handleStatus = true;
                break;
            case "adminDeleteMember":
                adminDeleteMember(event, context);
                handleStatus = true;
                break;
            default:
                handleFamilyMemberEvent(event, context);
                break;
        }
    }

    /**
     * Fourth link, covering family info, admin changes, leaving or deleting a family, and the
     * three floor actions.
     */
    private void handleFamilyMemberEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        switch (action) {
            case "updateFamilyInfo":
                updateFamilyInfo(event, context);
                handleStatus = true;
                break;
            case "changeFamilyAdmin":
                changeFamilyAdmin(event, context);
                handleStatus = true;
                break;
            case "exitFamilyAsAdmin":
                exitFamilyAsAdmin(event, context);
                handleStatus = true;
                break;
            case "exitFamilyAsMember":
                exitFamilyAsMember(event, context);
                handleStatus = true;
                break;
            case "deleteFamilyAsAdmin":
                deleteFamilyAsAdmin(event, context);
                handleStatus = true;
                break;
            // Floor actions are registered as "...FamilyFloor" names but are implemented by
            // createFloor, deleteFloor and editFloor.
            case "createFamilyFloor":
                createFloor(event, context);
                handleStatus = true;
                break;
            case "deleteFamilyFloor":
                deleteFloor(event, context);
                handleStatus = true;
                break;
            case "editFamilyFloor":
                editFloor(event, context);
                handleStatus = true;
                break;
            default:
                handleUserDeviceEvent(event, context);
                break;
        }
    }

    /**
     * Last link, covering device moves, renames and the four list refresh helpers.
     */
    private void handleUserDeviceEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        switch (action) {
            case "unbindDevices":
                unbindDevices(event, context);
                handleStatus = true;
                break;
            case "moveDevicesToOtherRoom":
                moveDevicesToOtherRoom(event, context);
                handleStatus = true;
                break;
            case "moveDevicesToOtherFamily":
                moveDevicesToOtherFamily(event, context);
                handleStatus = true;
                break;
            case "updateDeviceName":
                updateDeviceName(event, context);
                handleStatus = true;
                break;
            case "deviceUpdateRoomName":
                deviceUpdateRoomName(event, context);
                handleStatus = true;
                break;
            case "refreshAddressList":
                refreshAddressList(event, context);
                handleStatus = true;
                break;
            case "refreshDeviceList":
                refreshDeviceList(event, context);
                handleStatus = true;
                break;
            case "refreshFamilyList":
                refreshFamilyList(event, context);
                handleStatus = true;
                break;
            case "refreshTerminalList":
                refreshTerminalList(event, context);
                handleStatus = true;
                break;
            default:
                // The only place the flag becomes false. Without it, an unknown action would
                // return whatever the previous event left in the shared field.
                handleStatus = false;
                break;
        }
    }

    /**
     * Cached helper. It is built once, with plugin as its delegate, on the first
     * refreshAddressList action and reused afterwards.
     */
    private NebulaRefreshAddressList refreshAddressList;
    private void refreshAddressList(H5Event event, H5BridgeContext context) {
        if (null == refreshAddressList) {
            refreshAddressList = new NebulaRefreshAddressList();
            refreshAddressList.setDelegate(plugin);
        }
        // The callback is reassigned on every call. It replies through its third argument rather
        // than the context captured here, and converts the output with
        // NebulaHelper.convertJsonObject.
        refreshAddressList.setCallback((success, output, temp) -> {
            NebulaLog.logger().info("refreshAddressList，result:{}, out:{}", success, output);
            temp.sendBridgeResult(NebulaHelper.convertJsonObject(output));
        });
        // The helper receives the event and context itself, so parameter parsing for this action
        // happens inside execute.
        refreshAddressList.execute(event, context);
    }

    /**
     * Same lazy, reused pattern as refreshAddressList, for the device list.
     */
    private NebulaRefreshDeviceList refreshDeviceList;
    private void refreshDeviceList(H5Event event, H5BridgeContext context) {
        if (null == refreshDeviceList) {
            refreshDeviceList = new NebulaRefreshDeviceList();
            refreshDeviceList.setDelegate(plugin);
        }
        refreshDeviceList.setCallback((success, output, temp) -> {
            NebulaLog.logger().info("refreshDeviceList，result:{}, out:{}", success, output);
            temp.sendBridgeResult(NebulaHelper.convertJsonObject(output));
        });
        refreshDeviceList.execute(event, context);
    }

    /**
     * Same lazy, reused pattern, using the family-list helper from the module.user.impl package.
     */
    private NebulaRefreshFamilyList refreshFamilyList;
    private void refreshFamilyList(H5Event event, H5BridgeContext context) {
        if (null == refreshFamilyList) {
            refreshFamilyList = new NebulaRefreshFamilyList();
            refreshFamilyList.setDelegate(plugin);
        }
        refreshFamilyList.setCallback((success, output, temp) -> {
            NebulaLog.logger().info("refreshFamilyList，result:{}, out:{}", success, output);
            temp.sendBridgeResult(NebulaHelper.convertJsonObject(output));
        });
        refreshFamilyList.execute(event, context);
    }

    /**
     * Same lazy, reused pattern, for the terminal list.
     */
    private NebulaRefreshTerminalList refreshTerminalList;
    private void refreshTerminalList(H5Event event, H5BridgeContext context) {
        if (null == refreshTerminalList) {
            refreshTerminalList = new NebulaRefreshTerminalList();
            refreshTerminalList.setDelegate(plugin);
        }
        refreshTerminalList.setCallback((success, output, temp) -> {
            NebulaLog.logger().info("refreshTerminalList，result:{}, out:{}", success, output);
            temp.sendBridgeResult(NebulaHelper.convertJsonObject(output));
        });
        refreshTerminalList.execute(event, context);
    }

    private void isLogin(H5BridgeContext context) {
        // Replies with baseResultToJsonObject, which keeps whatever data the result carries, and
        // sends it straight from the plugin callback.
        userPlugin.isLogin(retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObject(retData);
            NebulaLog.logger().info("H5 {},out:{}", "isLogin",retObject);
            callbackToJavaScript(context, retObject);
        });
    }

    private void getLoginState(H5BridgeContext context) {
        // Same shape as isLogin, but asks the plugin for the login state.
        userPlugin.getLoginState(retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObject(retData);
            NebulaLog.logger().info("H5 {},out:{}", "getLoginState",retObject);
            callbackToJavaScript(context, retObject);
        });
    }

    private void getUserInfo(H5BridgeContext context) {
        // Wraps the callback-based call in an Observable. Because of subscribeOn(io), getUserInfo
        // is started on an io thread, and because of observeOn(mainThread), sendBridgeResult runs
        // on the main thread. An exception thrown while the observable runs reaches the error
        // consumer further down instead of the bridge reply.
        Observable.create((ObservableOnSubscribe<JSONObject>) emitter ->
                userPlugin.getUserInfo(retData -> {
                    // The NoData variant builds the status fields only. The user payload is added
                    // separately so that its conversion can be guarded by the try block.
                    JSONObject retObject = CommonResultHelper.baseResultToJsonObjectNoData(retData);
                    try {
                        // When the result has no extra data, null is put as the data instead of
                        // calling the converter. Otherwise the user is converted to JSON and then
                        // to the bridge's JSONObject type.
                        CommonResultHelper.putRetData(
                                retObject, retData.getExtraData() == null ? null :
                                        NebulaHelper.convertJsonObject(UpUserDomainJsonHelper.userToJsonObject(retData.getExtraData())));
                        NebulaLog.logger().info("H5 {},out:{}", "getUserInfo", retObject);
                    } catch (JSONException e) {
                        NebulaLog.logger().info("H5 {},exception:{}", "getUserInfo", e);
                        // A conversion failure replaces the whole reply with error 900004 and its
                        // text from CommonErrors. It still goes through onNext, so the page gets
                        // this error as a normal result.
                        retObject = CommonResultHelper.obtainErrorResult("900004",
                                CommonErrors.getInfoByCode("900004"));
                        NebulaLog.logger().info("H5 {},out:{}", "getUserInfo", retObject);
                    }
                    // Exactly one value is emitted and then the stream completes, so the success
                    // consumer runs once per action.
                    emitter.onNext(retObject);
                    emitter.onComplete();
                })).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(retObject -> {
                    NebulaLog.logger().info("H5 {},out:{}", "getUserInfo", retObject);
                    // 返回给H5数据
                    context.sendBridgeResult(retObject);
                }, new Consumer<Throwable>() {
                    // Catches exceptions thrown while the observable runs. The page receives code
                    // 999999 with the exception message as info.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        NebulaLog.logger().info("H5 {},exception:{}", "getUserInfo", throwable);
                        JSONObject retObject = CommonResultHelper.obtainCommonResult(
                                "999999", throwable.getMessage());
                        NebulaLog.logger().info("H5 {},out:{}", "getUserInfo", retObject);
                        context.sendBridgeResult(retObject);
                    }
                });
    }

    private void getSignCode(H5Event event, H5BridgeContext context) {
        // A missing paramStr becomes an empty string, so the whitespace stripping and
        // concatenation below never see null.
        String datajson = Objects.toString(event.getParam().getString("paramStr"), "");
        // Removes every space, tab, CR and LF, including any inside JSON string values. For
        // example, {"a": 1,\n "b": "x y"} becomes {"a":1,"b":"xy"}.
        datajson = datajson.replaceAll(" ", "");
        datajson = datajson.replaceAll("\t", "");
        datajson = datajson.replaceAll("\r", "");
        datajson = datajson.replaceAll("\n", "");

        // Not checked. A missing timestamp enters the concatenation below as the four characters
        // "null".
        String timestamp = event.getParam().getString("timestamp");
        // The signed text is body, app id, app key and timestamp, in that order. The app id and
        // key are read from the event's activity.
        String sign = UpUserHelper.getSignValue(datajson + AppUtils.getAppId(event.getActivity())
                + AppUtils.getAppKey(event.getActivity()) + timestamp);

        JSONObject info = new JSONObject();
        CommonResultHelper.put(info, "sign", sign);
        // The stripped body is returned with the sign because the sign was computed over this
        // exact string, not over the paramStr the page sent.
        CommonResultHelper.put(info, "body", datajson);

        // The success reply is built synchronously, with no plugin call involved.
        JSONObject ret = CommonResultHelper.obtainSuccessResult(info);
        NebulaLog.logger().info("H5 {},out:{}", event.getAction(), ret);
        callbackToJavaScript(context, ret);
    }

    private void getCommonSignCode(H5Event event, H5BridgeContext context) {
        String url = event.getParam().getString("url");
        // A null or empty url gets code 900003 with null info, and nothing is hashed.
        if (url == null || url.isEmpty()) {
            JSONObject ret = CommonResultHelper.obtainCommonResult("900003", null);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), ret);
            callbackToJavaScript(context, ret);
        } else {
            // Unlike getSignCode, there is no empty-string default here, so the stripping works on
            // the raw parameter value.
            String datajson = event.getParam().getString("paramStr");
            datajson = datajson.replaceAll(" ", "");
            datajson = datajson.replaceAll("\t", "");
            datajson = datajson.replaceAll("\r", "");
            datajson = datajson.replaceAll("\n", "");

            String timestamp = event.getParam().getString("timestamp");
            // The hash input is url, body, app id, app key and timestamp, in that order. Here the
            // app id and key come from the bridge context's activity rather than the event's.
            String sign = UpUserHelper.sha256(url + datajson + AppUtils.getAppId(context.getActivity()) +
                            AppUtils.getAppKey(context.getActivity()) + timestamp);

            // Only the sign is returned. The stripped body is not echoed back as it is in
            // getSignCode.
            JSONObject info = new JSONObject();
            CommonResultHelper.put(info, "sign", sign);

            JSONObject ret = CommonResultHelper.obtainSuccessResult(info);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), ret);
            callbackToJavaScript(context, ret);
        }
    }

    @Override
    public void onRelease() {
        // The superclass release runs first. Then the stored listener id is unregistered and
        // cleared, so a repeated release passes null.
        super.onRelease();
        userPlugin.unregisterUserDomainListener(listenerId);
        listenerId = null;
    }

    private void callbackToJavaScript(H5BridgeContext context, JSONObject result) {
        // Single send point used by the callback-style handlers. The Rx-based handlers call
        // sendBridgeResult directly.
        context.sendBridgeResult(result);
    }

    private void updateOauthData(H5Event event, H5BridgeContext context) {
        // Every field is read as a string, including expires_in, which goes to
        // setExpirationInSeconds as text.
        String access_token = event.getParam().getString("access_token");
        String expires_in = event.getParam().getString("expires_in");
        String refresh_token = event.getParam().getString("refresh_token");
        String scope = event.getParam().getString("scope");
        String uhome_user_id = event.getParam().getString("uhome_user_id");
        String uc_user_id = event.getParam().getString("uc_user_id");

        // AuthDataArgs.create gives a fresh holder that is filled only from the event parameters,
        // not from the stored auth data.
        AuthDataArgs oauthData = AuthDataArgs.create();
        oauthData.setAccessToken(access_token);
        oauthData.setExpirationInSeconds(expires_in);
        oauthData.setRefreshToken(refresh_token);
        oauthData.setScope(scope);
        oauthData.setUcUserId(uc_user_id);

        // 这是可能为空的参数
        String token_type = event.getParam().getString("token_type");
        String uhome_access_token = event.getParam().getString("uhome_access_token");

        // The two optional values are set even when they are null.
        oauthData.setTokenType(token_type);
        oauthData.setUHomeToken(uhome_access_token);
        oauthData.setUHomeUserId(uhome_user_id);

        // The reply has status fields only. Nothing from the plugin's extra data is sent back to
        // the page.
        userPlugin.setOauthData(oauthData, retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObjectNoData(retData);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retData);
            callbackToJavaScript(context, retObject);
        });
    }

    private void getOauthData(H5BridgeContext context) {
        // Runs without RxJava, so both conversion and reply happen on whatever thread the plugin
        // uses for its callback.
        userPlugin.getOauthData(retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObjectNoData(retData);
            try {
                // Unlike getUserInfo, there is no null check on the extra data before conversion.
                // A JSONException falls back to error 900004, sent from the catch block.
                CommonResultHelper.putRetData(retObject, NebulaHelper.convertJsonObject(
                        UpUserDomainJsonHelper.authDataToJsonObject(retData.getExtraData())));
                NebulaLog.logger().info("H5 {},out:{}", "getOauthData", retData);
                callbackToJavaScript(context, retObject);
            } catch (JSONException e) {
                NebulaLog.logger().error(e.getMessage(), e);
                retObject = CommonResultHelper.obtainErrorResult("900004",
                        CommonErrors.getInfoByCode("900004"));
                NebulaLog.logger().info("H5 {},out:{}", "getOauthData", retData);
                callbackToJavaScript(context, retObject);
            }
        });
    }

    private void refreshUser(H5BridgeContext context) {
        // Same io-to-main Observable pattern as getUserInfo, wrapped around the plugin's refresh.
        Observable.create((ObservableOnSubscribe<JSONObject>) emitter ->
                userPlugin.refreshUserInfo(retData -> {
                    JSONObject retObject = CommonResultHelper.baseResultToJsonObjectNoData(retData);
                    try {
                        // The payload is built from userDomain's current user and auth data, not
                        // from the callback result. The page therefore sees domain state as it
                        // stands when the refresh callback runs.
                        CommonResultHelper.putRetData(retObject,NebulaHelper.convertJsonObject(
                                UpUserDomainJsonHelper.userToJsonObject(userDomain.getUser(), userDomain.getAuthData())));
                    } catch (JSONException e) {
                        NebulaLog.logger().error(e.getMessage(), e);
                        retObject = CommonResultHelper.obtainErrorResult("900004",
                                CommonErrors.getInfoByCode("900004"));
                    }
                    emitter.onNext(retObject);
                    emitter.onComplete();
        })).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(retObject -> {
                    NebulaLog.logger().info("H5 {},out:{}", "refreshUser", retObject);
                    // 返回给H5数据
                    context.sendBridgeResult(retObject);
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        NebulaLog.logger().info("H5 {},exception:{}", "refreshUser", throwable);
                        JSONObject retObject = CommonResultHelper.obtainCommonResult(
                                "999999", throwable.getMessage());
                        NebulaLog.logger().info("H5 {},out:{}", "refreshUser", retObject);
                        context.sendBridgeResult(retObject);
                    }
                });
    }

    /**
     * 获取管家户信息
     * @param context
     */
    private void getUserInfoNew(H5BridgeContext context) {
        long beginCurrent = System.currentTimeMillis();
        // Same Observable pattern as refreshUser. beginCurrent is taken before subscription, so
        // the elapsed time logged on success includes the thread hops.
        Observable.create((ObservableOnSubscribe<JSONObject>) emitter -> {
                // The payload again comes from userDomain's user and auth data, read at callback
                // time.
                userPlugin.getUserInfoNew(retData -> {
                    JSONObject retObject = CommonResultHelper.baseResultToJsonObjectNoData(retData);
                    try {
                        CommonResultHelper.putRetData(retObject, NebulaHelper.convertJsonObject(
                                UpUserDomainJsonHelper.userToJsonObject(userDomain.getUser(), userDomain.getAuthData())));
                    } catch (JSONException e) {
                        NebulaLog.logger().error(e.getMessage(), e);
                        retObject = CommonResultHelper.obtainErrorResult("900004",
                                CommonErrors.getInfoByCode("900004"));
                        NebulaLog.logger().info("H5 {},exception:{}", "getUserInfoNew", e);
                    }
                    emitter.onNext(retObject);
                    emitter.onComplete();
                });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(retObject -> {
                    // Elapsed time is logged only on the success path. For example, a start of
                    // 1000 ms and an end of 1350 ms logs 350.
                    long endCurrent = System.currentTimeMillis();
                    NebulaLog.logger().info("getUserInfoNew耗时：{}", (endCurrent - beginCurrent));
                    NebulaLog.logger().info("H5 {},out:{}", "getUserInfoNew", retObject);
                    // 返回给H5数据
                    context.sendBridgeResult(retObject);
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        NebulaLog.logger().info("H5 {},exception:{}", "getUserInfoNew", throwable);
                        JSONObject retObject = CommonResultHelper.obtainCommonResult(
                                "999999", throwable.getMessage());
                        NebulaLog.logger().info("H5 {},out:{}", "getUserInfoNew", retObject);
                        context.sendBridgeResult(retObject);
                    }
                });
    }

    /**
     * 获取管家户信息（仅用户信息）
     * @param context
     */
    public void getOnlyUserInfo(H5BridgeContext context) {
        // Public, unlike its sibling getUserInfoNew, and otherwise the same timed Observable
        // pattern.
        long beginCurrent = System.currentTimeMillis();
        Observable.create((ObservableOnSubscribe<JSONObject>) emitter -> {
            userPlugin.getOnlyUserInfoNew(retData -> {
                JSONObject retObject = CommonResultHelper.baseResultToJsonObjectNoData(retData);
                try {
                    // onlyUserToJsonObject is used here, where getUserInfoNew uses
                    // userToJsonObject, even though both receive the same user and auth data.
                    CommonResultHelper.putRetData(retObject, NebulaHelper.convertJsonObject(
                            UpUserDomainJsonHelper.onlyUserToJsonObject(userDomain.getUser(), userDomain.getAuthData())));
                } catch (JSONException e) {
                    NebulaLog.logger().error(e.getMessage(), e);
                    retObject = CommonResultHelper.obtainErrorResult("900004",
                            CommonErrors.getInfoByCode("900004"));
                }
                emitter.onNext(retObject);
                emitter.onComplete();
            });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(retObject -> {
                    long endCurrent = System.currentTimeMillis();
                    NebulaLog.logger().info("getOnlyUserInfo 耗时：{}", (endCurrent - beginCurrent));
                    NebulaLog.logger().info("H5 {},out:{}", "getOnlyUserInfo", retObject);
                    // 返回给H5数据
                    context.sendBridgeResult(retObject);
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        NebulaLog.logger().info("H5 {},exception:{}", "getOnlyUserInfo", throwable);
                        JSONObject retObject = CommonResultHelper.obtainCommonResult(
                                "999999", throwable.getMessage());
                        NebulaLog.logger().info("H5 {},out:{}", "getOnlyUserInfo", retObject);
                        context.sendBridgeResult(retObject);
                    }
                });
    }

    private void logOut(H5BridgeContext context) {
        userPlugin.logout(retData -> {
            // The full result, including any data, is returned to the page once the plugin
            // reports.
            JSONObject retObject = CommonResultHelper.baseResultToJsonObject(retData);
            NebulaLog.logger().info("H5 {},out:{}", "logOut", retObject);
            callbackToJavaScript(context, retObject);
        });
    }

    public void updateUserInfo(H5Event event, H5BridgeContext context) {
        // Both the user and its info are checked before building arguments. Either one missing
        // ends the action with code 900000 and a specific detail text, without calling the plugin.
        User user = userDomain.getUser();
        if (user == null) {
            JSONObject retObject = CommonResultHelper.obtainErrorResult("900000",
                    "操作失败", "User is NULL");
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context, retObject);
            return;
        }
        UserInfo info = user.getInfo();
        if (info == null) {
            JSONObject retObject = CommonResultHelper.obtainErrorResult("900000",
                    "操作失败", "UserInfo is NULL");
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context, retObject);
            return;
        }

        // An empty object that is never filled. It is passed to the opt* suppliers only to pass
        // their non-null check, while key presence is checked on the event parameters.
        JSONObject param = new JSONObject();
        // The arguments start from the current info. Only keys that are present and give a
        // non-empty value are applied through the setters below.
        UserInfoArgs infoArgs = UserInfoArgs.create(info);
        /** 注意：可以参数中不包含某些字段 */
        String avatarUrl = updateUser(infoArgs, optString(event, param, "avatarUrl"), UserInfoArgs::setAvatarUrl);
        // Each line reads one optional key through a deferred supplier and calls its setter only
        // when updateUser finds a non-empty value. For example, an absent "birthday" leaves the
        // args untouched.
        String birthday = updateUser(infoArgs, optString(event, param, "birthday"), UserInfoArgs::setBirthday);
        // Numeric keys go through optInt, which turns the integer into its decimal string before
        // the String setter sees it. For example, 3 becomes "3".
        String education = updateUser(infoArgs, optInt(event, param, "education"), UserInfoArgs::setEducation);
        String extraPhone = updateUser(infoArgs, optString(event, param, "extraPhone"), UserInfoArgs::setExtraPhone);
        String familyNum = updateUser(infoArgs, optInt(event, param, "familyNum"), UserInfoArgs::setFamilyNum);

        String gender = updateUser(infoArgs, optString(event, param, "gender"), UserInfoArgs::setGender);
        String givenName = updateUser(infoArgs, optString(event, param, "givenName"), UserInfoArgs::setGivenName);
        String height = updateUser(infoArgs, optInt(event, param, "height"), UserInfoArgs::setHeight);
        String weight = updateUser(infoArgs, optInt(event, param, "weight"), UserInfoArgs::setWeight);
        String income = updateUser(infoArgs, optInt(event, param, "income"), UserInfoArgs::setIncome);
        // The integer is mapped to a boolean. "1" sets true, and any other present value sets
        // false. For example, {"marriage":0} gives "0", which is non-empty, so setMarriage(false)
        // is still called.
        String marriage = updateUser(infoArgs, optInt(event, param, "marriage"), (p, s) -> p.setMarriage("1".equals(s)));
        String nickname = updateUser(infoArgs, optString(event, param, "nickname"), UserInfoArgs::setNickname);

        // The reply includes the full plugin result, data included, sent from the plugin callback.
        userPlugin.updateUserInfo(infoArgs, new UpBaseCallback<String>() {
            @Override
            public void onResult(UpBaseResult<String> upBaseResult) {
                JSONObject retObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
                NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
                callbackToJavaScript(context,retObject);
            }
        });
    }

    private void createFamily(H5Event event, H5BridgeContext context) {
        // None of these three values is validated. A missing familyLocation simply skips the
        // coordinates.
        String familyName = event.getParam().getString("familyName");
        String familyPosition = event.getParam().getString("familyPosition");
        // The location object is expected to hold longitude, latitude and cityCode.
        JSONObject location = event.getParam().getJSONObject("familyLocation");

        CreateFamilyArgs createFamilyArgs = CreateFamilyArgs.create();
        createFamilyArgs.setName(familyName);
        createFamilyArgs.setPosition(familyPosition);

        if (location != null) {
            // Values are stored as text by string concatenation. For example, 120.38 becomes
            // "120.38", and a missing cityCode becomes the text "null".
            createFamilyArgs.setLongitude("" + location.getDouble("longitude"));
            createFamilyArgs.setLatitude("" + location.getDouble("latitude"));
            createFamilyArgs.setCityCode("" + location.getString("cityCode"));
        }

        // roomNames is always set to a non-null array. A missing or empty list gives length 0, and
        // ["A","B"] gives a two-element array in the same order.
        JSONArray roomList = event.getParam().getJSONArray("roomNames");
        String[] roomNames = null;
        if (roomList == null || roomList.size() == 0) {
            roomNames = new String[0];
        } else {
            roomNames = new String[roomList.size()];
            for (int i = 0; i < roomList.size(); ++i) {
                roomNames[i] = roomList.getString(i);
            }
        }

        createFamilyArgs.setRoomNames(roomNames);

        // The reply starts with status fields only.
        userPlugin.createFamily(createFamilyArgs, new UpBaseCallback<String>() {
            @Override
            public void onResult(UpBaseResult<String> result) {
                JSONObject retObject = CommonResultHelper.baseResultToJsonObjectNoData(result);
                // Only a successful result gets a data object, holding the new familyId taken from
                // the extra data. A failure sends status fields alone.
                if (result.isSuccessful()) {
                    JSONObject familyIdJson = new JSONObject();
                    CommonResultHelper.put(familyIdJson, "familyId", result.getExtraData());
                    CommonResultHelper.putRetData(retObject, familyIdJson);
                }
                NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
                callbackToJavaScript(context,retObject);
            }
        });
    }

    private void setCurrentFamily(H5Event event, H5BridgeContext context) {
        String familyId = event.getParam().getString("familyId");
        // A blank familyId is rejected with an illegal-argument reply before the plugin is called.
        if (UpBaseHelper.isBlank(familyId)) {
            JSONObject retObject = CommonResultHelper.obtainIllegalArgument("familyId cannot be BLANK.");
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context, retObject);
            return;
        }

        // The full plugin result is returned.
        userPlugin.setCurrentFamily(familyId, retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObject(retData);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context,retObject);
        });
    }

    private void getCurrentFamily(H5BridgeContext context) {
        // Same io-to-main Observable pattern. The current family from the result's extra data is
        // converted with currentFamilyToJsonObject.
        Observable.create((ObservableOnSubscribe<JSONObject>) emitter ->
                userPlugin.getCurrentFamily(retData -> {
                    JSONObject retObject = CommonResultHelper.baseResultToJsonObjectNoData(retData);
                    try {
                        // No null check on the extra data here. Conversion errors become error
                        // 900004.
                        CommonResultHelper.putRetData(retObject,
                                NebulaHelper.convertJsonObject(UpUserDomainJsonHelper.currentFamilyToJsonObject(retData.getExtraData())));
                    } catch (JSONException e) {
                        NebulaLog.logger().error(e.getMessage(), e);
                        retObject = CommonResultHelper.obtainErrorResult("900004",
                                CommonErrors.getInfoByCode("900004"));
                    }
                    emitter.onNext(retObject);
                    emitter.onComplete();
                })).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(retObject -> {
                    NebulaLog.logger().info("H5 {},out:{}", "getCurrentFamily", retObject);
                    // 返回给H5数据
                    context.sendBridgeResult(retObject);
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        NebulaLog.logger().info("H5 {},exception:{}", "getCurrentFamily", throwable);
                        JSONObject retObject = CommonResultHelper.obtainCommonResult(
                                "999999", throwable.getMessage());
                        NebulaLog.logger().info("H5 {},out:{}", "getCurrentFamily", retObject);
                        context.sendBridgeResult(retObject);
                    }
                });
    }

    private void getFamilies(H5BridgeContext context) {
        // Same Observable pattern as getCurrentFamily, converting the family list with
        // familiesToJsonObject.
        Observable.create((ObservableOnSubscribe<JSONObject>) emitter ->
                userPlugin.getFamilies(retData -> {
                    JSONObject retObject = CommonResultHelper.baseResultToJsonObjectNoData(retData);
                    try {
                        CommonResultHelper.putRetData(retObject, NebulaHelper.convertJsonObject(
                                        UpUserDomainJsonHelper.familiesToJsonObject(retData.getExtraData())));
                    } catch (JSONException e) {
                        NebulaLog.logger().error(e.getMessage(), e);
                        retObject = CommonResultHelper.obtainErrorResult("900004",
                                CommonErrors.getInfoByCode("900004"));
                    }
                    emitter.onNext(retObject);
                    emitter.onComplete();
                })).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(retObject -> {
                    NebulaLog.logger().info("H5 {},out:{}", "getFamilies", retObject);
                    // 返回给H5数据
                    context.sendBridgeResult(retObject);
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        NebulaLog.logger().info("H5 {},exception:{}","getFamilies", throwable);
                        JSONObject retObject = CommonResultHelper.obtainCommonResult(
                                "999999", throwable.getMessage());
                        NebulaLog.logger().info("H5 {},out:{}", "getFamilies", retObject);
                        context.sendBridgeResult(retObject);
                    }
                });
    }

    private void familyAddRoom(H5Event event, H5BridgeContext context) {
        // familyId is required and rejected when blank. The room fields below are passed through
        // as sent, including null.
        String familyId = event.getParam().getString("familyId");
        if (UpBaseHelper.isBlank(familyId)) {
            JSONObject retObject = CommonResultHelper.obtainIllegalArgument("familyId cannot be BLANK.");
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context, retObject);
            return;
        }

        String roomName = event.getParam().getString("roomName");
        String roomClass = event.getParam().getString("roomClass");
        String roomLabel = event.getParam().getString("roomLabel");
        String roomLogo = event.getParam().getString("roomLogo");
        String roomPicture = event.getParam().getString("roomPicture");
        String floorId = event.getParam().getString("floorId");
        // The parameter names differ from the args fields: roomClass becomes type and roomPicture
        // becomes image.
        RoomArgs param = RoomArgs.create();
        param.setName(roomName);
        param.setType(roomClass);
        param.setLabel(roomLabel);
        param.setLogo(roomLogo);
        param.setImage(roomPicture);
        param.setFloorId(floorId);
        userPlugin.createRoom(familyId, param, retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObjectNoData(retData);
            // On success the data holds the new roomId from the extra data. On failure the data
            // holds retCode and retInfo taken from the result's extra code and info, so the page
            // can see the underlying failure.
            if (retData.isSuccessful()) {
                JSONObject json = new JSONObject();
                CommonResultHelper.put(json, "roomId", retData.getExtraData());
                CommonResultHelper.putRetData(retObject, json);
            } else {
                JSONObject json = new JSONObject();
                CommonResultHelper.put(json, "retCode", retData.getExtraCode());
                CommonResultHelper.put(json, "retInfo", retData.getExtraInfo());
                CommonResultHelper.putRetData(retObject, json);
            }
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context,retObject);
        });
    }

    private void familyRemoveRoom(H5Event event, H5BridgeContext context) {
        // Neither id is validated here; both go straight to deleteRoom.
        String familyId = event.getParam().getString("familyId");
        String roomId = event.getParam().getString("roomId");
        userPlugin.deleteRoom(familyId, roomId, retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObject(retData);
            // Only failures get a data object, with retCode and retInfo from the result's extra
            // code and info.
            if (!retData.isSuccessful()) {
                JSONObject json = new JSONObject();
                CommonResultHelper.put(json, "retCode", retData.getExtraCode());
                CommonResultHelper.put(json, "retInfo", retData.getExtraInfo());
                CommonResultHelper.putRetData(retObject, json);
            }
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context,retObject);
        });
    }

    private void updateRoomName(H5Event event, H5BridgeContext context) {
        // No blank checks. A failure reply carries retCode and retInfo in the same way as
        // familyRemoveRoom.
        String familyId = event.getParam().getString("familyId");
        String roomId = event.getParam().getString("roomId");
        String roomName = event.getParam().getString("roomName");
        userPlugin.editRoomName(familyId, roomId, roomName, retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObject(retData);
            if (!retData.isSuccessful()) {
                JSONObject json = new JSONObject();
                CommonResultHelper.put(json, "retCode", retData.getExtraCode());
                CommonResultHelper.put(json, "retInfo", retData.getExtraInfo());
                CommonResultHelper.putRetData(retObject, json);
            }
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context,retObject);
        });
    }

    /** 更新房间列表信息 */
    private void updateRoomList(H5Event event, H5BridgeContext context) {
        String familyId = event.getParam().getString("familyId");
        // floorId is optional and is passed on even when null. Only familyId is checked.
        String floorId = event.getParam().getString("floorId");
        if (UpBaseHelper.isBlank(familyId)) {
            JSONObject retObject = CommonResultHelper.obtainIllegalArgument("familyId cannot be BLANK.");
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context, retObject);
            return;
        }
        userPlugin.refreshRoomList(familyId, floorId, retData -> {
            // The extra data is serialized with fastjson and parsed back into a JSONArray, turning
            // the domain objects into a plain array for the reply.
            JSONObject retObject = CommonResultHelper.baseResultToJsonObject(retData,
                    JSONArray.parseArray(JSON.toJSONString(retData.getExtraData())));
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context,retObject);
        });
    }

    private void editFloor(H5Event event, H5BridgeContext context) {
        String familyId = event.getParam().getString("familyId");
        // The helper has already sent the error reply when it returns true, so returning here
        // avoids a second reply.
        if (checkFamilyIdIsNull(familyId, event, context)) {
            return;
        }
        // Apart from familyId, no field is validated. Missing values reach the setters as null.
        String floorId = event.getParam().getString("floorId");
        String floorLabel = event.getParam().getString("floorLabel");
        String floorLogo = event.getParam().getString("floorLogo");
        String floorName = event.getParam().getString("floorName");
        String floorOrderId = event.getParam().getString("floorOrderId");
        String floorPicture = event.getParam().getString("floorPicture");

        // Editing passes the floorId to the constructor. createFloor uses the no-argument
        // constructor because the floor does not exist yet.
        FloorArgs floor = new FloorArgs(floorId);
        floor.setFloorLabel(floorLabel);
        floor.setFloorLogo(floorLogo);
        floor.setFloorName(floorName);
        floor.setFloorOrderId(floorOrderId);
        floor.setFloorPicture(floorPicture);

        userPlugin.editFloor(familyId, floor, new UpBaseCallback<String>() {
            @Override
            public void onResult(UpBaseResult<String> upBaseResult) {
                JSONObject retObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
                NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
                callbackToJavaScript(context,retObject);
            }
        });
    }

    private void deleteFloor(H5Event event, H5BridgeContext context) {
        // Requires a non-blank familyId. floorId is passed on unchecked.
        String familyId = event.getParam().getString("familyId");
        if (checkFamilyIdIsNull(familyId, event, context)) {
            return;
        }
        String floorId = event.getParam().getString("floorId");

        userPlugin.deleteFloor(familyId, floorId, new UpBaseCallback<String>() {
            @Override
            public void onResult(UpBaseResult<String> upBaseResult) {
                JSONObject retObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
                NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
                callbackToJavaScript(context,retObject);
            }
        });
    }

    private void createFloor(H5Event event, H5BridgeContext context) {
        // Requires a non-blank familyId. The floor fields are copied as sent.
        String familyId = event.getParam().getString("familyId");
        if (checkFamilyIdIsNull(familyId, event, context)) {
            return;
        }
        String floorLabel = event.getParam().getString("floorLabel");
        String floorLogo = event.getParam().getString("floorLogo");
        String floorName = event.getParam().getString("floorName");
        String floorOrderId = event.getParam().getString("floorOrderId");
        String floorPicture = event.getParam().getString("floorPicture");

        FloorArgs floor = new FloorArgs();
        floor.setFloorLabel(floorLabel);
        floor.setFloorLogo(floorLogo);
        floor.setFloorName(floorName);
        floor.setFloorOrderId(floorOrderId);
        floor.setFloorPicture(floorPicture);

        userPlugin.createFloor(familyId, floor, new UpBaseCallback<String>() {
            @Override
            public void onResult(UpBaseResult<String> upBaseResult) {
                JSONObject retObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
                NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
                callbackToJavaScript(context,retObject);
            }
        });
    }

    /**
     * Despite the name, the check is UpBaseHelper.isBlank, not a null test. On true it has already
     * logged and sent the illegal-argument reply, so callers must stop without replying again.
     */
    private boolean checkFamilyIdIsNull(String familyId, H5Event event, H5BridgeContext context) {
        if (UpBaseHelper.isBlank(familyId)) {
            JSONObject retObject = CommonResultHelper.obtainIllegalArgument("familyId cannot be BLANK.");
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context, retObject);
            return true;
        }

        return false;
    }

    private void adminInviteMember(H5Event event, H5BridgeContext context) {
        // No validation. familyId and phone go straight to the plugin, and the full result comes
        // back.
        String familyId = event.getParam().getString("familyId");
        String phone = event.getParam().getString("phone");
        userPlugin.adminInviteMember(familyId, phone, retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObject(retData);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context,retObject);
        });
    }

    private void adminDeleteMember(H5Event event, H5BridgeContext context) {
        // Same pass-through shape, with the member given by userId.
        String familyId = event.getParam().getString("familyId");
        String userId = event.getParam().getString("userId");
        userPlugin.adminDeleteMember(familyId, userId, retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObject(retData);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context,retObject);
        });
    }

    /** 移除设备 */
    private void unbindDevices(H5Event event, H5BridgeContext context) {
        // deviceIds here is an array of plain id strings. moveDevicesToOtherRoom instead expects
        // objects with a deviceId field.
        String familyId = event.getParam().getString("familyId");
        // 设备列表参数 deviceIds
        JSONArray deviceIds =  event.getParam().getJSONArray("deviceIds");
        // Stays null when deviceIds is absent, and the plugin then receives a null list rather
        // than an empty one.
        List<String> sn8List = null;
        if (deviceIds != null) {
            sn8List = new ArrayList<>();
            for(int k=0; k<deviceIds.size(); ++k) {
                String sn8 = deviceIds.getString(k);
                // Entries that isNotBlank rejects are dropped, so the list can be shorter than the
                // array. The original order is kept.
                if (UpBaseHelper.isNotBlank(sn8)) {
                    sn8List.add(sn8);
                }
            }
        }
        // The callback is typed with DeviceList, and that result goes back to the page through
        // baseResultToJsonObject.
        userPlugin.unbindDevicesFromFamily(familyId, sn8List, new UpBaseCallback<DeviceList>() {
            @Override
            public void onResult(UpBaseResult<DeviceList> upBaseResult) {
                JSONObject retObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
                NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
                callbackToJavaScript(context,retObject);
            }
        });
    }

    /** 移动设备到其他房间 */
    private void moveDevicesToOtherRoom(H5Event event, H5BridgeContext context) {
        // The target room is read from "newRoomId" and "newRoom", not from roomId or roomName.
        String familyId = event.getParam().getString("familyId");
        String roomId = event.getParam().getString("newRoomId");
        String roomName = event.getParam().getString("newRoom");

        // 设备列表参数 deviceIds
        JSONArray deviceIdsArray =  event.getParam().getJSONArray("deviceIds");
        // A raw List built from each entry's "deviceId" field. It stays null when the array is
        // missing.
        List deviceList = null;
        if (deviceIdsArray != null) {
            deviceList = new ArrayList<>();
            for(int k=0; k < deviceIdsArray.size(); ++k) {
                // Null entries are skipped, and so are entries whose deviceId isNotBlank rejects.
                // For example, [{"deviceId":"D1"},{"x":1}] yields ["D1"].
                JSONObject jsonObject = deviceIdsArray.getJSONObject(k);
                if (jsonObject != null) {
                    String sn8 = jsonObject.getString("deviceId");
                    if (UpBaseHelper.isNotBlank(sn8)) {
                        deviceList.add(sn8);
                    }
                }
            }
        }

        // The family and target room travel in a DeviceToRoom holder, separate from the device
        // list.
        DeviceToRoom deviceToRoom = new DeviceToRoom();
        deviceToRoom.setFamilyId(familyId);
        deviceToRoom.setRoomId(roomId);
        deviceToRoom.setRoomName(roomName);
        userPlugin.moveDevicesToRoom(deviceToRoom, deviceList, retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObject(retData);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context,retObject);
        });
    }

    /** 移动设备到其他家庭 */
    private void moveDevicesToOtherFamily(H5Event event, H5BridgeContext context) {
        // The source and target families come from two separate keys, and neither is validated.
        String oldFamilyId = event.getParam().getString("oldFamilyId");
        String newFamilyId = event.getParam().getString("newFamilyId");
        // 设备列表参数 deviceIds
        JSONArray deviceIds =  event.getParam().getJSONArray("deviceIds");
        // Same string-array parsing as unbindDevices. A missing array gives a null list.
        List<String> sn8List = null;
        if (deviceIds != null) {
            sn8List = new ArrayList<>();
            for(int k=0; k<deviceIds.size(); ++k) {
                String sn8 = deviceIds.getString(k);
                if (UpBaseHelper.isNotBlank(sn8)) {
                    sn8List.add(sn8);
                }
            }
        }

        userPlugin.moveDevicesToFamily(oldFamilyId, newFamilyId, sn8List, retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObject(retData);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context,retObject);
        });
    }

    private void exitFamilyAsAdmin(H5Event event, H5BridgeContext context) {
        // Passes familyId and userId unchecked and returns the full result.
        String familyId = event.getParam().getString("familyId");
        String userId = event.getParam().getString("userId");
        userPlugin.exitFamilyAsAdmin(familyId, userId, retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObject(retData);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context,retObject);
        });
    }

    private void exitFamilyAsMember(H5Event event, H5BridgeContext context) {
        // Only familyId is sent; no user id is involved when leaving as a member.
        String familyId = event.getParam().getString("familyId");
        userPlugin.exitFamilyAsMember(familyId, retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObject(retData);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context,retObject);
        });
    }

    private void deleteFamilyAsAdmin(H5Event event, H5BridgeContext context) {
        // Passes familyId unchecked to the admin delete and returns the full result.
        String familyId = event.getParam().getString("familyId");
        userPlugin.deleteFamilyAsAdmin(familyId, retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObject(retData);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context,retObject);
        });
    }

    private void updateFamilyInfo(H5Event event, H5BridgeContext context) {
        // familyId is given to the FamilyInfoArgs constructor. Name and position are set even when
        // null.
        String familyId = event.getParam().getString("familyId");
        String familyName = event.getParam().getString("familyName");
        String familyPosition = event.getParam().getString("familyPosition");

        FamilyInfoArgs args = new FamilyInfoArgs(familyId);
        args.setName(familyName);
        args.setPosition(familyPosition);

        // Optional, with the same text conversion as createFamily: coordinates and cityCode are
        // concatenated into strings, so a missing value becomes "null".
        JSONObject location = event.getParam().getJSONObject("familyLocation");
        if (location != null) {
            args.setLongitude("" + location.getDouble("longitude"));
            args.setLatitude("" + location.getDouble("latitude"));
            args.setCityCode("" + location.getString("cityCode"));
        }

        userPlugin.updateFamilyInfo(args, new UpBaseCallback<String>() {
            @Override
            public void onResult(UpBaseResult<String> upBaseResult) {
                JSONObject retObject = CommonResultHelper.baseResultToJsonObject(upBaseResult);
                NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
                callbackToJavaScript(context,retObject);
            }
        });
    }

    private void changeFamilyAdmin(H5Event event, H5BridgeContext context) {
        // familyId and userId pass through unchecked.
        String familyId = event.getParam().getString("familyId");
        String userId = event.getParam().getString("userId");
        userPlugin.changeFamilyAdmin(familyId, userId, retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObject(retData);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context,retObject);
        });
    }

    private void updateDeviceName(H5Event event, H5BridgeContext context) {
        // The page's deviceId is forwarded as the first argument of updateDeviceName, together
        // with the new name.
        String sn8 = event.getParam().getString("deviceId");
        String deviceName = event.getParam().getString("deviceName");
        userPlugin.updateDeviceName(sn8, deviceName, retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObject(retData);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context,retObject);
        });
    }

    private void deviceUpdateRoomName(H5Event event, H5BridgeContext context) {
        // Sends the room by name, not by id, to updateDeviceRoom.
        String deviceId = event.getParam().getString("deviceId");
        String roomName = event.getParam().getString("roomName");
        userPlugin.updateDeviceRoom(deviceId, roomName, retData -> {
            JSONObject retObject = CommonResultHelper.baseResultToJsonObject(retData);
            NebulaLog.logger().info("H5 {},out:{}", event.getAction(), retObject);
            callbackToJavaScript(context,retObject);
        });
    }

    /**
     * Applies one optional field. The supplier is evaluated here, and the setter runs only for a
     * non-null value whose text is non-empty. For example, null and "" are skipped and "Tom" is
     * applied.
     */
    private <T>T updateUser(UserInfoArgs args, Parameter<T> parameter, Action<T> action) {
        T value = parameter.accept();
        if (value != null && !value.toString().isEmpty()) {
            action.apply(args, value);
        }
        // The read value is returned whether or not it was applied.
        return value;
    }

    /**
     * The returned supplier reads nothing until updateUser calls it. It yields null unless param
     * is non-null and the key exists in the event parameters.
     */
    private Parameter<String> optString(H5Event event, JSONObject param,  String key) {
        return () -> {
            if (param != null && isContainerKey(event, key)) {
                // The value is read through NebulaHelper.optString rather than getString.
                return NebulaHelper.optString(event.getParam(), key);
            }
            return null;
        };
    }
    /**
     * Like optString, but the present value is read with fastjson getIntValue and turned into its
     * decimal text. For example, 175 becomes "175".
     */
    private Parameter<String> optInt(H5Event event, JSONObject param,  String key) {
        return () -> {
            if (param != null && isContainerKey(event, key)) {
                return String.valueOf(event.getParam().getIntValue(key));
            }
            return null;
        };
    }

    private boolean isContainerKey(H5Event event, String key) {
        // A null event or a null parameter object counts as a missing key, so both suppliers then
        // yield null and updateUser skips the field.
        if (event == null || event.getParam() == null) {
            return false;
        }
        return event.getParam().containsKey(key);
    }

    /**
     * Deferred value source used by updateUser.
     */
    private interface Parameter<T> {
        T accept();
    }

    /**
     * Setter callback that writes one value into UserInfoArgs. It can be a method reference or a
     * lambda that changes the value first, as the marriage mapping does.
     */
    private interface Action<T> {
        void apply(UserInfoArgs param, T value);
    }
}
