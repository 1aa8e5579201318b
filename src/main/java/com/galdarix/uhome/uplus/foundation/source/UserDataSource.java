package com.galdarix.uhome.uplus.foundation.source;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.LastLoginInfo;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserLoginLog;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;
import com.galdarix.uhome.uplus.foundation.user.WorkOrder;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

/**
 * User account, address, terminal and QR-login operations. Results arrive as Observables of
 * UpBaseResult.
 */
public interface UserDataSource extends BaseDataSource {

    /**
     * Extra code that identifies a failed address-list query.
     */
    String EXTRA_CODE_GET_ADDRESS_LIST_FAILURE = "100001";

    /**
     * Content-type strings for request bodies in form-encoded or JSON form.
     */
    String CONTENT_TYPE_FORM_URLENCODED = "application/x-www-form-urlencoded";
    String CONTENT_TYPE_JSON = "application/json";

    /**
     * 获取用户登录信息
     *
     * @param account
     * @param password
     * @return
     */
    Observable<UpBaseResult<AuthData>> login(String account, String password);


    /**
     * 刷新 Token
     */
    Observable<UpBaseResult<AuthData>> refreshToken(AuthDataArgs authDataArgs);


    /**
     * 注销登录
     *
     * @return
     */
    Observable<UpBaseResult<String>> logout();


    /**
     * 上传头像
     *
     * @param avatarBitmap 头像图片
     * @return
     */
    Observable<UpBaseResult<String>> uploadAvatar(File avatarBitmap);


    /**
     * 查询用户信息
     *
     * @return
     */
    Observable<UpBaseResult<UserInfo>> searchUserInfo();


    /**
     * EHome查询用户信息
     *
     * @return
     */
    Observable<UpBaseResult<UserInfo>> uHomeSearchUserInfo();


    /**
     * 编辑用户信息
     *
     * @param userInfoArgs 用户信息
     * @return
     */
    Observable<UpBaseResult<String>> modifyUserInfo(UserInfoArgs userInfoArgs);


    /**
     * 修改密码
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @return
     */
    Observable<UpBaseResult<String>> changePassword(String oldPassword, String newPassword);


    /**
     * 新建地址
     *
     * @param denizenAddrArgs 居民地址
     * @return
     */
    Observable<UpBaseResult<String>> createAddress(UserAddrArgs denizenAddrArgs);


    /**
     * 删除地址
     *
     * @param addressId 地址ID
     * @return
     */
    Observable<UpBaseResult<String>> deleteAddressById(String addressId);


    /**
     * 编辑居民地址
     *
     * @param userAddrArgs 居民地址
     * @return
     */
    Observable<UpBaseResult<String>> modifyAddress(UserAddrArgs userAddrArgs);


    /**
     * 查询地址列表
     *
     * @return
     */
    Observable<UpBaseResult<List<UserAddr>>> searchAddressList();


    /**
     * 查询工单列表
     *
     * @param address
     * @return
     */
    Observable<UpBaseResult<List<WorkOrder>>> queryWorkOrders(String address);


    /**
     * 查询所有终端列表
     *
     * @return
     */
    Observable<UpBaseResult<List<UserTerm>>> searchTerminalList();


    /**
     * 二维码登录
     *
     * @param qrcode 二维码
     * @return
     */
    Observable<UpBaseResult<String>> qrLogin(String qrcode);


    /**
     * 确认二维码登录
     *
     * @param qrcode 二维码
     * @return
     */
    Observable<UpBaseResult<String>> confirmQrLogin(String qrcode);


    /**
     * 取消二维码登录
     *
     * @param qrcode 二维码
     * @return
     */
    Observable<UpBaseResult<String>> cancelQrLogin(String qrcode);


    /**
     * 扫描门锁二维码确认
     *
     * @param qrcode 二维码
     * @return
     */
    Observable<UpBaseResult<String>> confirmQrScan(String qrcode);


    /**
     * 查询地址详情
     *
     * @param addressId
     * @return
     */
    Observable<UpBaseResult<UserAddr>> searchAddressById(String addressId);


    /**
     * 上传登录记录
     *
     * @return
     */
    Observable<UpBaseResult<LastLoginInfo>> uploadLoginRecord(String regChannel, String regClient);


    /**
     * 查询登录日志
     *
     * @return
     */
    Observable<UpBaseResult<List<UserLoginLog>>> queryLoginLogs(int page, int size);
}
