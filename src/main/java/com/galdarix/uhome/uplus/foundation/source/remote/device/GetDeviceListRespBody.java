/*
 * Mirrors the shape of the device-list reply. Data holds a list of Device, each Device pairs a
 * BaseInfo with an ExtendedInfo, and BaseInfo nests an OwnerInfo and a Permission whose Auth
 * carries three rights flags. The outer type takes its envelope from CommonDataResponse, with Data
 * as the payload type. Nothing here validates or converts values: ids, times and types all stay
 * text, and any object or list that is never assigned stays null.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.device;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import java.util.List;

/**
 * Reply of the device cloud with the user's devices.
 */
public class GetDeviceListRespBody extends CommonDataResponse<GetDeviceListRespBody.Data> {

    /**
     * The device list.
     */
    public static class Data {

        /**
         * There is no setter and no default, so this list is null unless it was filled when the
         * reply was read. Callers must check for null before iterating.
         */
        private List<Device> deviceList;

        /**
         * This returns the stored list itself, so changes a caller makes to it show up in this
         * object.
         */
        public List<Device> getDeviceList() {
            return deviceList;
        }
    }

    /**
     * One device: base and extended info.
     */
    public static class Device {

        /**
         * Either part of a device may be null if the reply omitted it. Readers must check both
         * before going deeper.
         */
        private BaseInfo baseInfo;

        private ExtendedInfo extendedInfo;

        public BaseInfo getBaseInfo() {
            return baseInfo;
        }

        public ExtendedInfo getExtendedInfo() {
            return extendedInfo;
        }
    }

    /**
     * Identity, state and relations of the device.
     */
    public static class BaseInfo {

        private String deviceId;

        private String deviceName;

        /**
         * This is kept separately from deviceName and has only a getter. Code that builds a
         * BaseInfo by hand can set deviceName but leaves this null.
         */
        private String devName;

        private String deviceType;

        private String wifiType;

        private String deviceRole;

        private String deviceRoleType;

        /**
         * This field and parentsDeviceId, deviceGroupId and deviceGroupType have getters only.
         * They are filled solely when the reply is read and are null in a hand-built instance.
         */
        private String[] subDeviceIds;

        private String parentsDeviceId;

        /**
         * The bind time is kept as text. Sorting by it compares strings, not instants.
         */
        private String bindTime;

        private String deviceNetType;

        private String deviceGroupId;

        private String deviceGroupType;

        private String familyId;

        /**
         * Being a primitive, this reads false when it is never set, so a missing value looks the
         * same as offline.
         */
        private boolean online;

        /**
         * The owner and permission are nested objects that stay null until assigned. Their setters
         * replace the reference without copying it.
         */
        private OwnerInfo ownerInfo;

        private Permission permission;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDevName() {
            return devName;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getWifiType() {
            return wifiType;
        }

        public void setWifiType(String wifiType) {
            this.wifiType = wifiType;
        }

        public String getDeviceRole() {
            return deviceRole;
        }

        public void setDeviceRole(String deviceRole) {
            this.deviceRole = deviceRole;
        }

        public String getDeviceRoleType() {
            return deviceRoleType;
        }

        public void setDeviceRoleType(String deviceRoleType) {
            this.deviceRoleType = deviceRoleType;
        }

        /**
         * This returns the array reference itself, not a copy, so writing into the returned array
         * changes this object.
         */
        public String[] getSubDeviceIds() {
            return subDeviceIds;
        }

        public String getParentsDeviceId() {
            return parentsDeviceId;
        }

        public String getBindTime() {
            return bindTime;
        }

        public void setBindTime(String bindTime) {
            this.bindTime = bindTime;
        }

        public String getDeviceNetType() {
            return deviceNetType;
        }

        public void setDeviceNetType(String deviceNetType) {
            this.deviceNetType = deviceNetType;
        }

        public String getDeviceGroupId() {
            return deviceGroupId;
        }

        public String getDeviceGroupType() {
            return deviceGroupType;
        }

        public String getFamilyId() {
            return familyId;
        }

        public void setFamilyId(String familyId) {
            this.familyId = familyId;
        }

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public OwnerInfo getOwnerInfo() {
            return ownerInfo;
        }

        public void setOwnerInfo(OwnerInfo ownerInfo) {
            this.ownerInfo = ownerInfo;
        }

        public Permission getPermission() {
            return permission;
        }

        public void setPermission(Permission permission) {
            this.permission = permission;
        }
    }

    /**
     * Room, floor and product details of the device.
     */
    public static class ExtendedInfo {

        /**
         * The room is held both by name and by id, and the two are independent fields. Setting one
         * does not update the other.
         */
        private String room;

        private String roomId;

        private String devFloorId;

        private String devFloorName;

        /**
         * The floor order is text, so a string sort puts "10" before "9". Compare it numerically
         * if numeric order matters.
         */
        private String devFloorOrderId;

        private String brand;

        private String model;

        private String prodNo;

        private String barcode;

        private String apptypeName;

        /**
         * The apptype code and icon have getters only and stay null unless the reply provided
         * them.
         */
        private String apptypeCode;

        private String apptypeIcon;

        private String imageAddr1;

        private String imageAddr2;

        private String bindType;

        /**
         * This field, accessType, configType, noKeepAlive and twoGroupingName have getters only,
         * so only the parsed reply can fill them.
         */
        private String categoryGrouping;

        private String accessType;

        private String configType;

        private String comunicationMode;

        /**
         * This is held as text, not as a boolean. Any interpretation of its value is left to the
         * reader.
         */
        private String noKeepAlive;

        private String twoGroupingName;

        public String getRoom() {
            return room;
        }

        public void setRoom(String room) {
            this.room = room;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getDevFloorId() {
            return devFloorId;
        }

        public void setDevFloorId(String devFloorId) {
            this.devFloorId = devFloorId;
        }

        public String getDevFloorName() {
            return devFloorName;
        }

        public void setDevFloorName(String devFloorName) {
            this.devFloorName = devFloorName;
        }

        public String getDevFloorOrderId() {
            return devFloorOrderId;
        }

        public void setDevFloorOrderId(String devFloorOrderId) {
            this.devFloorOrderId = devFloorOrderId;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getProdNo() {
            return prodNo;
        }

        public void setProdNo(String prodNo) {
            this.prodNo = prodNo;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getApptypeName() {
            return apptypeName;
        }

        public void setApptypeName(String apptypeName) {
            this.apptypeName = apptypeName;
        }

        public String getApptypeCode() {
            return apptypeCode;
        }

        public String getApptypeIcon() {
            return apptypeIcon;
        }

        public String getImageAddr1() {
            return imageAddr1;
        }

        public void setImageAddr1(String imageAddr1) {
            this.imageAddr1 = imageAddr1;
        }

        public String getImageAddr2() {
            return imageAddr2;
        }

        public void setImageAddr2(String imageAddr2) {
            this.imageAddr2 = imageAddr2;
        }

        public String getBindType() {
            return bindType;
        }

        public void setBindType(String bindType) {
            this.bindType = bindType;
        }

        public String getCategoryGrouping() {
            return categoryGrouping;
        }

        public String getAccessType() {
            return accessType;
        }

        public String getConfigType() {
            return configType;
        }

        public String getComunicationMode() {
            return comunicationMode;
        }

        public void setComunicationMode(String comunicationMode) {
            this.comunicationMode = comunicationMode;
        }

        public String getNoKeepAlive() {
            return noKeepAlive;
        }

        public String getTwoGroupingName() {
            return twoGroupingName;
        }
    }

    /**
     * Owner of the device.
     */
    public static class OwnerInfo {

        private String userId;

        private String mobile;

        private String ucUserId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUcUserId() {
            return ucUserId;
        }

        public void setUcUserId(String ucUserId) {
            this.ucUserId = ucUserId;
        }
    }

    /**
     * How the user holds the device: auth type (owner, share ...) and rights.
     */
    public static class Permission {

        /**
         * The auth type is free text next to the Auth flags. Nothing here keeps the two
         * consistent.
         */
        private String authType;

        private Auth auth;

        public String getAuthType() {
            return authType;
        }

        public void setAuthType(String authType) {
            this.authType = authType;
        }

        public Auth getAuth() {
            return auth;
        }

        public void setAuth(Auth auth) {
            this.auth = auth;
        }
    }

    /**
     * Rights on the device.
     */
    public static class Auth {

        /**
         * The three rights are primitives that default to false, so an Auth that is never filled
         * grants no control, set or view right.
         */
        private boolean control;

        private boolean set;

        private boolean view;

        public boolean isControl() {
            return control;
        }

        public void setControl(boolean control) {
            this.control = control;
        }

        public boolean isSet() {
            return set;
        }

        public void setSet(boolean set) {
            this.set = set;
        }

        public boolean isView() {
            return view;
        }

        public void setView(boolean view) {
            this.view = view;
        }
    }
}
