/*
 * Helpers shared by the privacy flow. They stamp new agreement records and newest-privacy requests
 * with the client id, app id and current user id, pick link URLs from a PrivacyData by server
 * environment, and check span ranges for clickable link text. Both builders take the user id from
 * getUserId, which falls back to "0" whenever no logged-in user can be read.
 */
package com.galdarix.uhome.upprivacy.privacy.utils;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.config.ServerEnv;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.upprivacy.privacy.data.net.GetNewestPrivacyRequest;
import com.galdarix.uhome.upprivacy.privacy.model.AgreePrivacyData;
import com.galdarix.uhome.upprivacy.privacy.model.PrivacyData;

import java.text.SimpleDateFormat;

public class PrivacyUtil {

    private static final String TAG = "UpPrivacy";

    public static AgreePrivacyData createAgreePrivacyData() {
        AgreePrivacyData data = new AgreePrivacyData();
        // One timestamp feeds both fields, so the numeric and formatted agree times describe the
        // same instant. format takes the boxed Long as milliseconds and uses the default time
        // zone.
        long timeStamp = System.currentTimeMillis();
        data.setAgreeTimeStamp(timeStamp);
        data.setAgreeTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timeStamp));
        data.setClientId(AppUtils.getClientId());
        data.setAppId(AppUtils.getAppId());
        data.setUserId(getUserId());
        return data;
    }

    public static GetNewestPrivacyRequest createNewestPrivacyRequest() {
        GetNewestPrivacyRequest request = new GetNewestPrivacyRequest();
        request.setClientId(AppUtils.getClientId());
        request.setAppId(AppUtils.getAppId());
        request.setUserId(getUserId());
        return request;
    }

    /**
     * Returns the logged-in user's id, or "0" in three cases: no user domain, a login state other
     * than LOGGED_IN, or a logged-in state with no user object.
     */
    private static String getUserId() {
        UpUserDomain userDomain = UpUserDomainInjection.provideUserDomain();
        if(userDomain != null) {
            if(userDomain.getLoginState() == UpUserLoginState.LOGGED_IN) {
                if(userDomain.getUser() == null) {
                    PrivacyUtil$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "getUserId user is login but get user is null !");
                    return "0";
                }else {
                    return userDomain.getUser().userId();
                }
            }else {
                PrivacyUtil$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "getUserId user not login");
                return "0";
            }
        }else {
            PrivacyUtil$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "getUserId user domain is null !");
            return "0";
        }
    }

    public static String getPersonalPrivacyUrl(PrivacyData data) {
        String ret;

        // Under ServerEnv.EV_YS the YanShou variant of the link is used, and every other
        // environment gets the plain one. The two methods below repeat this rule, and data must be
        // non-null.
        if(AppUtils.getServerEnv() == ServerEnv.EV_YS) {
            ret = data.getSecondLinkUrlYanShou();
        }else {
            ret = data.getSecondLinkUrl();
        }

        PrivacyUtil$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "getPersonalPrivacyUrl " + ret);
        return ret;
    }

    public static String getRetentionLinkUrl(PrivacyData data) {
        String ret;

        if(AppUtils.getServerEnv() == ServerEnv.EV_YS) {
            ret = data.getRetentionLinkUrlYanShou();
        }else {
            ret = data.getRetentionLinkUrl();
        }

        PrivacyUtil$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "getRetentionLinkUrl " + ret);
        return ret;
    }

    public static String getGuestPrivacyLinkUrl(PrivacyData data) {
        String ret;

        if(AppUtils.getServerEnv() == ServerEnv.EV_YS) {
            ret = data.getGuestLinkUrlYanShou();
        }else {
            ret = data.getGuestLinkUrl();
        }

        PrivacyUtil$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "getGuestPrivacyLinkUrl " + ret);
        return ret;
    }

    /**
     * A range counts only when neither end is -1 and end is strictly greater than start: (9, 15)
     * passes, while (3, 3) and (-1, 5) fail.
     */
    public static boolean validSpanIndex(int start, int end) {
        return start != -1 && end != -1 && end > start;
    }
}
