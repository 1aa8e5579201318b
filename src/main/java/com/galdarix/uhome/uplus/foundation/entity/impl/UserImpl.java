/*
 * Implements the User entity as a thin front over a shared store and an operator manager, both
 * obtained once from the provider when the object is built. Read calls for devices, families, the
 * current family and the uHome user id come straight from the store. The cached profile, set only
 * through setInfo, backs userId and getInfo. Every action method first checks its arguments and
 * reports INVALID to the callback on bad input. It then dispatches through OperatorManager.operate
 * with a string operator key, an argument object (or null) and the caller's callback.
 */
package com.galdarix.uhome.uplus.foundation.entity.impl;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCallbackWrapper;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserDomainStore;
import com.galdarix.uhome.uplus.foundation.device.DeviceFilter;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.operator.ArgsChecker;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.operator.family.ReplyJoinFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.family.ReplyToFamilyInvitationOp;
import com.galdarix.uhome.uplus.foundation.operator.family.SetCurrentFamilyOp;
import com.galdarix.uhome.uplus.foundation.operator.user.CancelQrLoginOp;
import com.galdarix.uhome.uplus.foundation.operator.user.ChangePasswordOp;
import com.galdarix.uhome.uplus.foundation.operator.user.ConfirmQrLoginOp;
import com.galdarix.uhome.uplus.foundation.operator.user.ConfirmQrScanOp;
import com.galdarix.uhome.uplus.foundation.operator.user.DeleteAddressByIdOp;
import com.galdarix.uhome.uplus.foundation.operator.user.QrLoginOp;
import com.galdarix.uhome.uplus.foundation.operator.user.SearchLoginLogsOp;
import com.galdarix.uhome.uplus.foundation.operator.user.SearchWorkOrdersOp;
import com.galdarix.uhome.uplus.foundation.operator.user.UploadAvatarOp;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserLoginLog;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;
import com.galdarix.uhome.uplus.foundation.user.WorkOrder;

import java.io.File;
import java.util.List;

public class UserImpl implements User{

    /**
     * Cached profile; null until setInfo is called, so userId() and getInfo() return null before
     * that.
     */
    private UserInfo info;

    private UpUserDomainProvider provider;

    /**
     * Backing source for every lookup here, including the current family id that setCurrentFamily
     * writes and getCurrentFamily reads back.
     */
    private UpUserDomainStore store;

    /**
     * Passed to the static OperatorManager.operate on every action; the string key picks which
     * operator runs.
     */
    private OperatorManager opManager;

    /**
     * Only modifyUserInfo reads this, to decide whether its arguments are checked at all.
     */
    private UpUserDomain.Settings settings;

    /**
     * Store and operator manager are fetched here once and reused by every method, so they must be
     * available from the provider at construction time.
     */
    public UserImpl(UpUserDomainProvider provider, UpUserDomain.Settings settings) {
        this.provider = provider;
        this.store = provider.provideUpUserDomainStore();
        this.opManager = provider.provideOperatorManager();
        this.settings = settings;
    }

    @Override
    public String userId() {
        // Comes from the cached profile rather than the store, unlike uHomeUserId.
        return info != null? info.getUserId() : null;
    }

    @Override
    public String uHomeUserId() {
        // Read from the store's auth data on each call, independent of the cached profile; null
        // when no auth data is stored.
        AuthData authData = store.getAuthData();
        return authData != null? authData.getUHomeUserId() : null;
    }

    @Override
    public UserInfo getInfo() {
        return info;
    }

    @Override
    public List<Device> getDeviceList(DeviceFilter deviceFilter) {
        // Filtering is left entirely to the store.
        return store.getDeviceList(deviceFilter);
    }

    @Override
    public Device getDeviceById(String deviceId) {
        return store.getDeviceById(deviceId);
    }

    @Override
    public List<Family> getFamilyList() {
        return store.getFamilyList();
    }

    @Override
    public Family getFamilyById(String familyId) {
        return store.getFamilyById(familyId);
    }

    @Override
    public void setCurrentFamily(Family family) {
        // Null-safe extraction: a null family or a family without info yields a null id, which the
        // blank check below then rejects.
        String familyId = (family != null && family.getInfo() != null)?family.getInfo().getFamilyId():null;
        // A blank id only logs a warning and leaves both the store and the remote state untouched;
        // there is no callback to report to.
        if (UpBaseHelper.isBlank(familyId)) {
            UpUserDomainLog.logger().warn("setCurrentFamily-->当前家庭id不能为Null或者空字符串");
            return;
        }
        // The store is updated before the operator is dispatched, so getCurrentFamily returns the
        // new family at once, whatever the operator's outcome.
        store.setCurrentFamilyId(familyId);
        // The caller supplies no callback, so an UpBaseCallbackWrapper is passed in its place.
        OperatorManager.operate(opManager, "op-set_current_family", new SetCurrentFamilyOp.Args(familyId), new UpBaseCallbackWrapper<>());
    }

    @Override
    public Family getCurrentFamily() {
        // Resolves the stored id through the same lookup as getFamilyById.
        String currentFamilyId = store.getCurrentFamilyId();
        return store.getFamilyById(currentFamilyId);
    }

    @Override
    public void refreshUserInfo(UpBaseCallback<UserInfo> callback) {
        // This operator takes no arguments; the refreshed profile is delivered through the
        // callback.
        OperatorManager.operate(opManager, "op-search_user_info", null, callback);
    }

    @Override
    public void createFamily(CreateFamilyArgs args, UpBaseCallback<String> callback) {

        // Validation pattern used throughout: UpUserDomainHelper.require gets a condition and a
        // lambda that reports INVALID to the callback, and a true result stops the method before
        // any operator runs.
        if (UpUserDomainHelper.require(args == null && callback != null, () -> callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null,null, "创建家庭参数不能为NULL")))) {
            return;
        }

        // Checks four entries of the argument map by key: family name, position, latitude and
        // longitude.
        if (UpUserDomainHelper.require(UpBaseHelper.isBlank(args.getArgMap().get("arg-family-name"))
                                                || UpBaseHelper.isBlank(args.getArgMap().get("arg-family-position"))
                                                || UpBaseHelper.isBlank(args.getArgMap().get("arg-family-latitude"))
                                                || UpBaseHelper.isBlank(args.getArgMap().get("arg-family-longitude")) && callback != null,
                                        () -> callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null,null, "创建家庭参数中家庭名称、家庭位置、家庭经纬度不能为NULL或者空字符串")))) {
            return;
        }

        OperatorManager.operate(opManager, "op-create_family", args, callback);
    }

    @Override
    public void replyToFamilyInvitation(String auditCode, String familyId, String auditMemberName, boolean agree, UpBaseCallback<String> callback) {
        // Checks only auditCode and auditMemberName; familyId goes into the arguments as given.
        if (UpUserDomainHelper.require(UpBaseHelper.isBlank(auditCode) || UpBaseHelper.isBlank(auditMemberName) && callback != null,
                () -> callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null, null, "回复家庭邀请参数中邀请码、家庭Id、成员名称不能为NULL或者空字符串")))) {
            return;
        }
        // Constructor order is code, family id, member name, then the agree flag.
        ReplyToFamilyInvitationOp.Args args = new ReplyToFamilyInvitationOp.Args(auditCode, familyId, auditMemberName, agree);
        OperatorManager.operate(opManager, "op-reply_to_family_invitation", args, callback);
    }

    @Override
    public void refreshFamilyList(UpBaseCallback<List<Family>> callback) {
        // The three refresh calls below and this one pass null arguments and leave the fetched
        // list to the callback.
        OperatorManager.operate(opManager, "op-refresh_family_list", null, callback);
    }

    @Override
    public void refreshDeviceList(UpBaseCallback<List<Device>> callback) {
        OperatorManager.operate(opManager, "op-refresh_device_list", null, callback);
    }

    @Override
    public void refreshTerminalList(UpBaseCallback<List<UserTerm>> callback) {
        OperatorManager.operate(opManager, "op-search_terminal_list", null, callback);
    }

    @Override
    public void refreshAddressList(UpBaseCallback<List<UserAddr>> callback) {
        OperatorManager.operate(opManager, "op-search_address_list", null, callback);
    }

    @Override
    public void createAddress(UserAddrArgs args, UpBaseCallback<String> callback) {
        if (UpUserDomainHelper.require(args == null && callback != null, () -> callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null,null, "创建地址参数不能为NULL")))) {
            return;
        }

        // ArgsChecker returns true for invalid input, which is why a true result here stops the
        // call.
        if (UpUserDomainHelper.require(ArgsChecker.checkCreateAddressArgs(args) && callback != null,
                () -> callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null, null, "创建地址参数中收货人姓名、收货人电话、省编码、省、市编码、市、城区编码、城区、来源不能为NULL或者空字符串")))) {
            return;
        }

        OperatorManager.operate(opManager, "op-create_address", args, callback);
    }

    @Override
    public void editAddress(UserAddrArgs args, UpBaseCallback<String> callback) {
        if (UpUserDomainHelper.require(args == null && callback != null, () -> callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null,null, "编辑地址参数不能为NULL")))) {
            return;
        }

        // Editing uses its own checker, separate from the one used for creation.
        if (UpUserDomainHelper.require(ArgsChecker.checkEditAddressArgs(args) && callback != null,
                () -> callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null, null, "编辑地址参数中收货人姓名、收货人电话、省编码、省、市编码、市、城区编码、城区、来源、地址ID不能为NULL或者空字符串")))) {
            return;
        }

        OperatorManager.operate(opManager, "op-modify_address", args, callback);
    }

    @Override
    public void deleteAddress(String addrId, UpBaseCallback<String> callback) {
        if (UpUserDomainHelper.require(UpBaseHelper.isBlank(addrId) && callback != null,
                () -> callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null, null, "删除地址参数不能为NULL或者空字符串")))) {
            return;
        }
        // The id is wrapped in the operator's own argument type rather than passed as a bare
        // string.
        OperatorManager.operate(opManager, "op-delete_address_by_id", new DeleteAddressByIdOp.Args(addrId), callback);
    }

    @Override
    public void modifyUserInfo(UserInfoArgs args, UpBaseCallback<String> callback) {
        // Checks run only when the configured environment calls for them; otherwise args, even
        // null, go straight to the operator.
        if(UpUserDomainHelper.isCheckParam(settings.getUserDomainEnv())){
            if (UpUserDomainHelper.require(args == null && callback != null, () -> callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null,null, "编辑用户信息参数不能为NULL")))) {
                return;
            }

            // This rejection carries a null message, unlike the other checks.
            if (UpUserDomainHelper.require(ArgsChecker.checkModifyAddressArgs(args) && callback != null,
                    () -> callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null, null, null)))) {
                return;
            }

            // The format checker is handed the callback so it can report on its own; a true result
            // ends the call here.
            if (ArgsChecker.checkModifyAddressArgsFormat(args,callback)){
                return;
            }

        }
        OperatorManager.operate(opManager, "op-modify_use_info", args, callback);
    }

    @Override
    public void changePassword(String phone, String password, UpBaseCallback<String> callback) {
        // No argument checks; phone and password reach the operator exactly as given.
        OperatorManager.operate(opManager, "op-change_password", new ChangePasswordOp.Args(phone, password), callback);
    }

    @Override
    public void qrLogin(String qrToken, UpBaseCallback<String> callback) {
        // Unlike the require-based checks, this calls the callback directly, so a blank token
        // needs a non-null callback.
        if (UpBaseHelper.isBlank(qrToken)) {
            callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null, null, "轮询二维码登录参数不能为NULL或空字符串"));
            return;
        }
        OperatorManager.operate(opManager, "op-qr_login", new QrLoginOp.Args(qrToken), callback);
    }

    @Override
    public void confirmQrScan(String qrToken, UpBaseCallback<String> callback) {
        // The three QR confirm and cancel calls share this shape: a blank token is rejected,
        // otherwise the token is wrapped in the operator's argument type.
        if (UpUserDomainHelper.require(UpBaseHelper.isBlank(qrToken) && callback != null,
                () -> callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null, null, "二维码确认扫码参数不能为NULL或空字符串")))) {
            return;
        }
        OperatorManager.operate(opManager, "op-confirm_qr_scan", new ConfirmQrScanOp.Args(qrToken), callback);
    }

    @Override
    public void confirmQrLogin(String qrToken, UpBaseCallback<String> callback) {
        if (UpUserDomainHelper.require(UpBaseHelper.isBlank(qrToken) && callback != null,
                () -> callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null, null, "二维码确认登录参数不能为NULL或空字符串")))) {
            return;
        }
        OperatorManager.operate(opManager, "op-confirm_qr_login", new ConfirmQrLoginOp.Args(qrToken), callback);
    }

    @Override
    public void cancelQrLogin(String qrToken, UpBaseCallback<String> callback) {
        if (UpUserDomainHelper.require(UpBaseHelper.isBlank(qrToken) && callback != null,
                () -> callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null, null, "二维码取消登录参数不能为NULL或空字符串")))) {
            return;
        }
        OperatorManager.operate(opManager, "op-cancel_qr_login", new CancelQrLoginOp.Args(qrToken), callback);
    }

    @Override
    public void queryLoginLogs(int pageNumber, int pageSize, UpBaseCallback<List<UserLoginLog>> callback) {
        // Pages start at 1: (1, 20) is dispatched, while (0, 20) is rejected with INVALID.
        if (UpUserDomainHelper.require(pageNumber <= 0 || pageSize <= 0 && callback != null,
                () -> callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null, null, "查询登录日志参数不能为小于1")))) {
            return;
        }
        OperatorManager.operate(opManager, "op-search_login_logs", new SearchLoginLogsOp.Args(pageNumber, pageSize), callback);
    }

    @Override
    public void qrWorkOrderInfo(String serial, UpBaseCallback<List<WorkOrder>> callback) {
        // The serial is the only input and must not be blank.
        if (UpUserDomainHelper.require(UpBaseHelper.isBlank(serial) && callback != null,
                () -> callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null, null, "查询电子工单参数不能为NULL或空字符串")))) {
            return;
        }
        OperatorManager.operate(opManager, "op-search_work_orders", new SearchWorkOrdersOp.Args(serial), callback);
    }

    @Override
    public void updateAvatar(File file, UpBaseCallback<String> callback) {
        // Only null is rejected; whether the file exists or is readable is left to the operator.
        if (UpUserDomainHelper.require(file == null && callback != null, () -> callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null, null, "上传头像参数不能为NULL")))) {
            return;
        }
        OperatorManager.operate(opManager, "op-upload_avatar", new UploadAvatarOp.Args(file), callback);
    }

    @Override
    public void replyJoinFamily(String joinId, boolean agree, UpBaseCallback<String> callback) {
        // Uses a plain if rather than require, reporting INVALID directly to the callback.
        if (UpBaseHelper.isBlank(joinId) && callback != null) {
            callback.onResult(new UpBaseResult<>(UpBaseCode.INVALID, null, null, "管理员同意家庭加入参数中申请ID不能为NULL或者空字符串"));
            return;
        }
        ReplyJoinFamilyOp.Args args = new ReplyJoinFamilyOp.Args(joinId, agree);
        OperatorManager.operate(opManager, "op-reply_join_family", args, callback);
    }

    @Override
    public void singleClientCheck() {
        // Dispatched with neither arguments nor a callback, so no result comes back to the caller.
        OperatorManager.operate(opManager, "op-single_client_check", null, null);
    }

    /**
     * The only place in this class that sets the cached profile read by userId and getInfo.
     */
    public void setInfo(UserInfo info) {
        this.info = info;
    }
}
