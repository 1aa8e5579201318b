/*
 * Lists the events of the user domain as enum constants, each with a text key and a description.
 * OPERATE_ constants request work, which EventHandlerManagerImpl turns into
 * OperatorManager.operate calls. NOTIFY_ constants go to NotifyEventHandler, which uses getText()
 * to look up the callback name it passes to listeners.
 */
package com.galdarix.uhome.uplus.foundation.event;

public enum Event {
    /**
     * Request events: adding a constant here does nothing until EventHandlerManagerImpl registers
     * a handler for it, because sendEvent drops events that have no handler.
     */
    OPERATE_REFRESH_FAMILY_LIST("operateRefreshFamilyList", ""),
    OPERATE_REFRESH_DEVICE_LIST("operateRefreshDeviceList", ""),
    OPERATE_REFRESH_ADDRESS_LIST("operateRefreshAddressList", ""),
    OPERATE_REFRESH_ALL_FAMILY_DETAIL("operateRefreshAllFamilyDetail", ""),
    OPERATE_REFRESH_TOKEN_SCHEDULED_TASK("operateRefreshTokenScheduledTask", ""),
    OPERATE_SET_CURRENT_FAMILY("operateSetCurrentFamily", ""),
    OPERATE_SINGLE_CLIENT_CHECK("operateSingleClientCheck", ""),
    OPERATE_REFRESH_TERMINAL_LIST("operateRefreshTerminalList", ""),
    OPERATE_REFRESH_USER("operateRefreshUser", ""),
    /**
     * Texts are set per constant rather than derived from the constant name, as this one shows, so
     * look an event up by its exact text.
     */
    OPERATE_UHOME_USER_INFO("operateUhomeSearchUserInfo",""),

    /**
     * Outcome events for listeners. NOTIFY_DEVICE_INFO_UPDATE_SUCCESS has no handler in
     * EventHandlerManagerImpl, so sending it only logs that the handler is null.
     */
    NOTIFY_REFRESH_USER_SUCCESS("notifyRefreshUserSuccess", ""),
    NOTIFY_REFRESH_USER_FAILED("notifyRefreshUserFailed", ""),
    NOTIFY_CANCEL_QR_CODE_LOGIN_FAILED("notifyCancelQrCodeLoginFailed", ""),
    NOTIFY_CANCEL_QR_CODE_LOGIN_SUCCESS("notifyCancelQrCodeLoginSuccess", ""),
    NOTIFY_QR_CODE_LOGIN_FAILED("notifyQrCodeLoginFailed", ""),
    NOTIFY_QR_CODE_LOGIN_SUCCESS("notifyQrCodeLoginSuccess", ""),
    NOTIFY_REFRESH_ADDRESS_LIST_FAILED("notifyRefreshAddressListFailed", ""),
    NOTIFY_REFRESH_ADDRESS_LIST_SUCCESS("notifyRefreshAddressListSuccess", ""),
    NOTIFY_REFRESH_DEVICE_LIST_FAILED("notifyRefreshDeviceListFailed", ""),
    NOTIFY_REFRESH_DEVICE_LIST_SUCCESS("notifyRefreshDeviceListSuccess", ""),
    NOTIFY_REFRESH_FAMILY_LIST_FAILED("notifyRefreshFamilyListFailed", ""),
    NOTIFY_REFRESH_FAMILY_LIST_SUCCESS("notifyRefreshFamilyListSuccess", ""),
    NOTIFY_REFRESH_TERMINAL_LIST_FAILED("notifyRefreshTerminalListFailed", ""),
    NOTIFY_REFRESH_TERMINAL_LIST_SUCCESS("notifyRefreshTerminalListSuccess", ""),
    NOTIFY_CURRENT_FAMILY_CHANGED("notifyCurrentFamilyChanged", ""),
    NOTIFY_DEVICE_INFO_UPDATE_SUCCESS("notifyDeviceInfoUpdateSuccess", ""),
    NOTIFY_CACHED_AUTH_DATA_LOADED("notifyCachedAuthDataLoaded", ""),
    NOTIFY_AUTH_DATA_REFRESHED_SUCCESS("notifyAuthDataRefreshedSuccess", ""),
    NOTIFY_AUTH_DATA_REFRESHED_FAILED("notifyAuthDataRefreshedFailed", ""),
    NOTIFY_REFRESH_FAMILY_DETAIL_SUCCESS("notifyRefreshFamilyDetailSuccess", ""),
    NOTIFY_REFRESH_FAMILY_DETAIL_FAILED("notifyRefreshFamilyDetailFailed", ""),
    NOTIFY_REFRESH_COMPLETED("notifyRefreshCompleted", ""),
    NOTIFY_REFRESH_FAILED("notifyRefreshFailed", ""),
    NOTIFY_LOG_OUT("notifyLogOut", ""),
    NOTIFY_TOKEN_INVALID("notifyTokenInvalid", ""),
    NOTIFY_LOG_IN_ELSEWHERE("notifyLogInElsewhere", ""),
    NOTIFY_TOKEN_MISMATCH_DEVICE("notifyTokenMismatchDevice", ""),
    NOTIFY_WILL_LOG_OUT("notifyWillLogOut", "");

    /**
     * Used as the key in NotifyEventHandler's map, so the texts of the NOTIFY_ constants must stay
     * distinct or two events would share one callback name.
     */
    private final String text;
    /**
     * Read only by toString, and every constant passes an empty string here.
     */
    private final String desc;

    Event(String text, String desc) {
        this.text = text;
        this.desc = desc;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "UpUserEvent{" +
                "text='" + text + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
