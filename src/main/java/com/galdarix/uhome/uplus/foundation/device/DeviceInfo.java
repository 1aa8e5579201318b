package com.galdarix.uhome.uplus.foundation.device;

import java.util.Map;

/**
 * 设备基本信息接口
 */
public interface DeviceInfo extends DeviceInfoKeys
{

    /**
     * 获取此设备 id
     *
     * @return 设备 id
     */
    String deviceId();

    /**
     * 获取设备名称
     *
     * @return 设备名称
     */
    String deviceName();

    /**
     * 获取设备是否在线
     *
     * @return 在线状态
     */
    boolean online();

    /**
     * 获取此设备类型 id
     *
     * @return 设备类型 id
     */
    String typeId();

    /**
     * 获取此设备类型编号
     *
     * @return 设备类型编号
     */
    String typeCode();

    /**
     * 获取此设备类型名称
     *
     * @return 设备类型名
     */
    String typeName();

    /**
     * 获取此设备所属房间
     *
     * @return 房间名
     */
    String room();

    /**
     * 获取此设备所属房间名称
     *
     * @return 房间名称
     */
    String roomName();

    /**
     * 获取此设备所属房间 id（若有）
     *
     * @return 房间 id
     */
    String roomId();

    /**
     * 获取此设备绑定时间
     *
     * @return 绑定时间
     */
    String bindTime();

    /**
     * 获取此设备网络类型
     *
     * @return 设备网络类型
     */
    String deviceNetType();

    /**
     * 获取此设备群组 id
     *
     * @return 设备群组 id
     */
    String deviceGroupId();

    /**
     * 获取此设备群组类型
     *
     * @return 设备群组类型
     */
    String deviceGroupType();

    /**
     * 获取品牌名
     *
     * @return 品牌名
     */
    String brand();

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    String model();

    /**
     * 获取设备产品编号
     *
     * @return 产品编号
     */
    String prodNo();

    /**
     * 获取设备条码信息
     *
     * @return 条码
     */
    String barcode();

    /**
     * 获取设备类别名
     *
     * @return 类别名
     */
    String category();

    /**
     * 获取设备图片链接
     *
     * @return 图片链接
     */
    String image1();

    /**
     * 获取设备第二张图片链接
     *
     * @return 图片链接
     */
    String image2();

    /**
     * 获取设备绑定类型
     *
     * @return 绑定类型
     */
    String bindType();

    /**
     * 获取设备群组名称
     *
     * @return 群组名称
     */
    String categoryGrouping();

    /**
     * 获取设备接入类型
     *
     * @return 接入类型
     */
    String accessType();

    /**
     * 获取设备通信方式
     *
     * @return 通信方式
     */
    String comunicationMode();

    /**
     * 获取设备类型icon
     *
     * @return 设备类型icon
     */
    String appTypeIcon();

    /**
     * 获取设备所有者 id
     *
     * @return 所有者 id
     */
    String ownerId();

    /**
     * 获取设备所有者手机号
     *
     * @return 所有者手机号
     */
    String ownerPhone();

    /**
     * 获取设备所有者用户中心用户 id
     *
     * @return 所有者用户中心用户 id
     */
    String ucUserId();

    /**
     * 获取设备所属家庭 id
     *
     * @return 家庭 id
     */
    String familyId();

    /**
     * 获取设备家庭显示名称
     *
     * @return 显示名称
     */
    String familyDeviceName();

    /**
     * 获取设备授权类型
     *
     * @return 授权类型
     *
     * @see AuthType
     */
    String authType();

    /**
     * 获取设备配网类型信息
     *
     * @return 配网类型
     */
    String configType();

    /**
     * 获取是否可控制设备 true 可控 false 不可控
     *
     * @return 是否可控
     */
    boolean canCtrl();

    /**
     * 获取设备是否可编辑
     *
     * @return 是否可编辑
     */
    boolean canEdit();

    /**
     * 获取设备是否可查看 true 可查看 false 不可查看
     *
     * @return 是否可查看
     */
    boolean canView();

    /**
     * 获取设备的子设备列表（设备群组 id）
     *
     * @return 子设备数组
     *
     * @see #deviceGroupId()
     */
    String[] subDevIds();

    /**
     * 获取设备的父设备 id
     *
     * @return 父设备id
     *
     * @see #deviceGroupId()
     */
    String parentId();

    /**
     * 获取设备角色
     *
     * @return 设备角色
     */
    String deviceRole();

    /**
     * 获取设备角色类型
     *
     * @return 设备角色类型
     *
     * @see #subDevIds()
     * @see #parentId()
     */
    String deviceRoleType();

    /**
     * 获取设备类别编码
     *
     * @return 设备类别
     */
    String categoryCode();

    /**
     * 获取设备所在楼层
     *
     * @return 所在楼层 id
     */
    String deviceFloorId();

    /**
     * 获取设备所在楼层排序标识
     *
     * @return 所在楼层排序标识
     */
    String deviceFloorOrderId();

    /**
     * 获取设备所在楼层名称
     *
     * @return 所在楼层名称
     */
    String deviceFloorName();

    /**
     * 获取化名分组名称
     *
     * @return 化名分组名称
     */
    String twoGroupingName();

    /**
     * 获取不需要 keep alive 的标识，未设置或无法解析时为 0
     *
     * @return 不需要 keep alive 的标识
     */
    int noKeepAlive();

    /**
     * 复制设备基本信息
     *
     * @return 设备基本信息
     */
    Map<String, Object> cloneInfoMap();
}
