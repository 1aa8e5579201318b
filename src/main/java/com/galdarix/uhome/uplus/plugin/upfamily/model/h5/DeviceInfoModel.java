/*
 * Describes one device for the H5 page: its identity, type and role, images, online state, room
 * and floor placement, binding and owner, and the permission on it. Three nested holders carry the
 * structured parts: PermissionDetail wraps an AuthDetail of three boolean rights plus an auth
 * type, and OwnerDetail carries the owner's mobile and user id. Every setter stores its argument
 * unchanged with no validation, so nulls and empty strings pass through and setters may be called
 * in any order.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model.h5;

import com.galdarix.uhome.uplus.plugin.upfamily.model.RoomInfo;

public class DeviceInfoModel {
  /**
   * app名称
   */
  private String apptypeName;
  /**
   * 设备品牌
   */
  private String brand;

  /**
   * 设备id
   */
  private String deviceId;
  private String deviceName;

  /**
   * 设备类型
   */
  private String deviceType;

  /**
   * 设备角色
   */
  private String deviceRole;

  /**
   * 设备角色类型
   */
  private String deviceRoleType;

  /**
   * 设备图片地址
   */
  private String imageAddr1;
  private String imageAddr2;

  /**
   * 是否在线
   */
  private boolean isOnline;

  /**
   * 设备型号
   */
  private String model;

  /**
   * Holds the nested PermissionDetail declared below, and stays null until setPermission is
   * called.
   */
  private PermissionDetail permission;

  /**
   * 房间信息
   */
  private RoomInfo room;

  /**
   * 主控类型
   */
  private String wifiType;

  /**
   * 产品编号
   */
  private String prodNo;

  /**
   * 绑定方式（C:主管理员，D:副管理员）
   */
  private String bindType;

  /**
   * 绑定时间
   */
  private String bindTime;
  /**
   * 是否联网 联网 是  未联网 否
   */
  private String comunicationMode;

  /**
   * 主管理员id
   */
  private String ownerId;

  /**
   * 主管理员信息
   */
  private OwnerDetail ownerInfo;

  /**
   * 设备所在楼层ID
   */
  private String devFloorId;

  /**
   * 设备所在楼层序号
   */
  private String devFloorOrderId;

  /**
   * 设备所在楼层名字
   */
  private String devFloorName;

  /**
   * 设备网络连接类型，1 蜂窝网络，2，wifi网络（后传）
   */
  private String deviceNetType;

  public void setApptypeName(String apptypeName) {
    this.apptypeName = apptypeName;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public void setDeviceType(String deviceType) {
    this.deviceType = deviceType;
  }

  public void setDeviceRole(String deviceRole) {
    this.deviceRole = deviceRole;
  }

  public void setDeviceRoleType(String deviceRoleType) {
    this.deviceRoleType = deviceRoleType;
  }

  public void setImageAddr1(String imageAddr1) {
    this.imageAddr1 = imageAddr1;
  }

  public void setImageAddr2(String imageAddr2) {
    this.imageAddr2 = imageAddr2;
  }

  /**
   * The setter is named setOnline while the field is isOnline; as a primitive boolean the field is
   * false until this is called, so a device whose state is never set holds false here.
   */
  public void setOnline(boolean online) {
    isOnline = online;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public void setWifiType(String wifiType) {
    this.wifiType = wifiType;
  }

  public void setProdNo(String prodNo) {
    this.prodNo = prodNo;
  }

  public void setBindType(String bindType) {
    this.bindType = bindType;
  }

  public void setBindTime(String bindTime) {
    this.bindTime = bindTime;
  }

  public void setComunicationMode(String comunicationMode) {
    this.comunicationMode = comunicationMode;
  }

  public void setOwnerId(String ownerId) {
    this.ownerId = ownerId;
  }

  public void setOwnerInfo(OwnerDetail ownerInfo) {
    this.ownerInfo = ownerInfo;
  }

  public void setPermission(PermissionDetail permission) {
    this.permission = permission;
  }

  public void setRoom(RoomInfo room) {
    this.room = room;
  }

  /**
   * Floor id, order and name are filled by three separate setters with nothing tying them
   * together, so a caller moving a device to another floor must set all three to keep them
   * consistent.
   */
  public void setDevFloorId(String devFloorId) {
    this.devFloorId = devFloorId;
  }

  public void setDevFloorOrderId(String devFloorOrderId) {
    this.devFloorOrderId = devFloorOrderId;
  }

  public void setDevFloorName(String devFloorName) {
    this.devFloorName = devFloorName;
  }

  /**
   * Stored as a String, so the network type codes listed in the field comment arrive as text
   * rather than numbers.
   */
  public void setDeviceNetType(String deviceNetType) {
    this.deviceNetType = deviceNetType;
  }

  /**
   * 授权项
   */
  public static class AuthDetail {
    /**
     * 操控权
     */
    private boolean control;

    /**
     * 设置权
     */
    private boolean set;

    /**
     * 查看权
     */
    private boolean view;

    /**
     * All three rights are primitive booleans, so an AuthDetail whose setters are never called
     * holds false for control, set and view.
     */
    public void setControl(boolean control) {
      this.control = control;
    }

    public void setSet(boolean set) {
      this.set = set;
    }

    public void setView(boolean view) {
      this.view = view;
    }
  }

  /**
   * 授权信息
   */
  public static class PermissionDetail {

    /**
     * 授权细节
     */
    private com.galdarix.uhome.uplus.plugin.upfamily.model.h5.DeviceInfoModel.AuthDetail auth;

    /**
     * 授权数据类型
     */
    private String authType;

    /**
     * The parameter type is written fully qualified but is the same nested AuthDetail declared
     * above.
     */
    public void setAuth(com.galdarix.uhome.uplus.plugin.upfamily.model.h5.DeviceInfoModel.AuthDetail auth) {
      this.auth = auth;
    }

    public void setAuthType(String authType) {
      this.authType = authType;
    }
  }


  /**
   * 拥有者信息
   */
  public static class OwnerDetail {

    /**
     * 拥有者手机号
     */
    private String mobile;

    /**
     * 拥有者id
     */
    private String userId;

    public void setMobile(String mobile) {
      this.mobile = mobile;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }
  }
}
