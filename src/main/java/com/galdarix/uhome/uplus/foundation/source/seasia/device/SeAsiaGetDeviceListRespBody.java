/*
 * Models the device-list reply as a tree: the inherited generic wrapper carries one Data, whose
 * deviceList holds Device entries, each split into BaseInfo and ExtendedInfo, and BaseInfo in turn
 * holds a Permission with its Auth flags. A reader walks from the payload to the list, then to
 * each device's BaseInfo or ExtendedInfo, down to Permission and Auth. Every object level is null
 * on a fresh instance, so each step needs a check. Data and Device expose only getters, while the
 * leaf classes mostly pair getters with setters.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia.device;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import java.util.List;

/**
 * Reply of the South-East Asia server with the user's devices.
 */
public class SeAsiaGetDeviceListRespBody extends CommonDataResponse<SeAsiaGetDeviceListRespBody.Data> {

    /**
     * The device list.
     */
    public static class Data {

        /**
         * Starts as null, so a reply without the list has to be told apart from an empty list by a
         * null check before iterating.
         */
        private List<Device> deviceList;

        public List<Device> getDeviceList() {
            return deviceList;
        }
    }

    /**
     * One device: base and extended info.
     */
    public static class Device {

        /**
         * Neither part has a setter, so a Device cannot be rebuilt in place; changes go through
         * the setters of the BaseInfo or ExtendedInfo it returns.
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

        /**
         * A plain string, the same type as deviceId in SeAsiaModifyDeviceInfoReqBody, so a value
         * read here can be copied there without conversion.
         */
        private String deviceId;

        private String deviceName;

        /**
         * deviceType, wifiType, deviceRole and deviceRoleType are plain strings with no validation
         * or allowed set in this class, so an unknown value is kept as is.
         */
        private String deviceType;

        private String wifiType;

        private String deviceRole;

        private String deviceRoleType;

        /**
         * Also a string matching familyId in SeAsiaModifyDeviceInfoReqBody, so it can be passed
         * across unchanged.
         */
        private String familyId;

        /**
         * A primitive boolean, so a device whose state was never set reads as offline rather than
         * unknown.
         */
        private boolean online;

        /**
         * Null when no permission object was set; calling getAuth on it would then throw, so check
         * it before reading the rights.
         */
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

        public Permission getPermission() {
            return permission;
        }

        public void setPermission(Permission permission) {
            this.permission = permission;
        }
    }

    /**
     * Room and product details of the device.
     */
    public static class ExtendedInfo {

        /**
         * room and roomId are kept as separate strings; nothing here keeps them consistent, so
         * setting one leaves the other unchanged.
         */
        private String room;

        private String roomId;

        private String brand;

        private String model;

        private String prodNo;

        private String apptypeName;

        private String apptypeCode;

        private String imageAddr1;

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

        public String getApptypeName() {
            return apptypeName;
        }

        public void setApptypeName(String apptypeName) {
            this.apptypeName = apptypeName;
        }

        public String getApptypeCode() {
            return apptypeCode;
        }

        public String getImageAddr1() {
            return imageAddr1;
        }

        public void setImageAddr1(String imageAddr1) {
            this.imageAddr1 = imageAddr1;
        }
    }

    /**
     * How the user holds the device: auth type (owner, share ...) and rights.
     */
    public static class Permission {

        /**
         * A free string rather than an enum, so any auth type is accepted; compare it with equals.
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
         * Three independent primitive flags, each false on a fresh Auth, so nothing is granted
         * until a setter runs; no flag implies another here, so control being true does not make
         * view true.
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
