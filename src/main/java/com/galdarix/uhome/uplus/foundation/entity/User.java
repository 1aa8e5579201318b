package com.galdarix.uhome.uplus.foundation.entity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.foundation.device.DeviceFilter;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserInfoArgs;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserLoginLog;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;
import com.galdarix.uhome.uplus.foundation.user.WorkOrder;

import java.io.File;
import java.util.List;

/**
 * 表示用户实例
 */
public interface User {

    /**
     * 获取用户标识
     */
    String userId();

    /**
     * 获取用户的uHome用户ID
     */
    String uHomeUserId();

    /**
     * 获取用户信息
     */
    UserInfo getInfo();

    /**
     * 更换头像
     *
     * @param photo    头像照片文件
     * @param callback 回调，只返回调用结果不带其它信息
     */
    void updateAvatar(File photo, UpBaseCallback<String> callback);

    /**
     * 获取用户的当前家庭
     *
     * @return 当前家庭
     */
    Family getCurrentFamily();

    /**
     * 设置当前家庭
     *
     * @param family
     */
    void setCurrentFamily(Family family);

    /**
     * 单一客户端检测
     */
    void singleClientCheck();

    /**
     * 修改用户信息
     *
     * @param userInfoArgs 用户可编修信息参数
     * @param callback     回调，只返回调用结果不带其它信息
     */
    void modifyUserInfo(UserInfoArgs userInfoArgs, UpBaseCallback<String> callback);

    /**
     * 编修密码
     *
     * @param oldPwd   旧密码
     * @param nePwd    新密码
     * @param callback 回调，只返回调用结果不带其它信息
     */
    void changePassword(String oldPwd, String nePwd, UpBaseCallback<String> callback);

    /**
     * 获取用户地址列表
     *
     * @param callback 回调，返回调用结果、地址列表
     */
    void refreshAddressList(UpBaseCallback<List<UserAddr>> callback);

    /**
     * 获取终端登陆列表
     *
     * @param callback 回调，返回调用结果、终端列表
     */
    void refreshTerminalList(UpBaseCallback<List<UserTerm>> callback);

    /**
     * 查询登陆日志
     *
     * @param page     页码
     * @param pageSize 每页条数
     * @param callback 回调，返回调用结果、登陆日志列表
     */
    void queryLoginLogs(int page, int pageSize, UpBaseCallback<List<UserLoginLog>> callback);

    /**
     * 创建用户地址
     *
     * @param userAddrArgs 用户创建地址参数实体
     * @param callback     回调，只返回调用结果不带其它信息
     */
    void createAddress(UserAddrArgs userAddrArgs, UpBaseCallback<String> callback);

    /**
     * 编修用户地址信息
     *
     * @param userAddrArgs 用户编修地址信息
     * @param callback     回调，只返回调用结果不带其它信息
     */
    void editAddress(UserAddrArgs userAddrArgs, UpBaseCallback<String> callback);

    /**
     * 删除地址
     *
     * @param addressId 地址ID
     * @param callback  回调，只返回调用结果不带其它信息
     */
    void deleteAddress(String addressId, UpBaseCallback<String> callback);

    /**
     * 创建家庭
     *
     * @param createFamilyArgs 创建家庭参数实体
     * @param callback         回调，只返回调用结果不带其它信息
     */
    void createFamily(CreateFamilyArgs createFamilyArgs, UpBaseCallback<String> callback);

    /**
     * 角色验证
     *
     * @param isAllow
     * @param familyId
     * @param inviteId
     * @param memberId
     * @param callback
     */
    void replyToFamilyInvitation(String familyId, String inviteId, String memberId, boolean isAllow, UpBaseCallback<String> callback);

    /**
     * 响应加入家庭的申请
     *
     * @param inviteId
     * @param isAllow
     * @param callback
     */
    void replyJoinFamily(String inviteId, boolean isAllow, UpBaseCallback<String> callback);

    /**
     * 获取用户的家庭列表
     */
    List<Family> getFamilyList();

    /**
     * 刷新获取用户的家庭列表
     *
     * @param callback 回调，返回调用结果、家庭列表
     */
    void refreshFamilyList(UpBaseCallback<List<Family>> callback);

    /**
     * 根据id获取家庭
     *
     * @param familyId
     * @return 家庭
     */
    Family getFamilyById(String familyId);

    /**
     * 获取设备列表
     */
    List<Device> getDeviceList(DeviceFilter filter);

    /**
     * 根据id获取设备
     *
     * @param deviceId
     * @return 设备
     */
    Device getDeviceById(String deviceId);

    /**
     * 刷新用户设备列表
     *
     * @param callback 回调，返回调用结果、设备列表
     */
    void refreshDeviceList(UpBaseCallback<List<Device>> callback);

    /**
     * 刷新获取用户信息
     *
     * @param callback 回调，返回调用结果、用户信息
     */
    void refreshUserInfo(UpBaseCallback<UserInfo> callback);

    /**
     * 获取uhome 二维码信息  获取物流信息
     *
     * @param qrCode   二维码
     * @param callback 回调
     */
    void qrWorkOrderInfo(String qrCode, UpBaseCallback<List<WorkOrder>> callback);

    /**
     * 二维码登录
     *
     * @param sceneID  场景ID
     * @param callback 回调
     */
    void qrLogin(String sceneID, UpBaseCallback<String> callback);

    /**
     * 取消二维码登录
     *
     * @param sceneID  场景ID
     * @param callback 回调
     */
    void cancelQrLogin(String sceneID, UpBaseCallback<String> callback);

    /**
     * 二维码确认登录
     *
     * @param sceneID 场景ID
     * @param callbak 回调
     */
    void confirmQrLogin(String sceneID, UpBaseCallback<String> callbak);

    /**
     * 扫码确认
     *
     * @param sceneID 场景ID
     * @param callbak 回调
     */
    void confirmQrScan(String sceneID, UpBaseCallback<String> callbak);
}
