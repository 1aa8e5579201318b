/*
 * Builds one consent record from a verification result, stamped with the current time in two forms
 * and with the app and client identifiers.
 */
package com.galdarix.uhome.uplus.upverification.privacy.util;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.upverification.domain.model.VerificationResult;
import com.galdarix.uhome.uplus.upverification.privacy.data.net.PrivacySetRequest;

import java.text.SimpleDateFormat;

public class PrivacyUtil {
    public static PrivacySetRequest createAgreePrivacyData(VerificationResult result) {
        PrivacySetRequest requestData = new PrivacySetRequest();
        long timestamp = System.currentTimeMillis();
        requestData.setAgreeTimeStamp(timestamp);
        // Formats the same millisecond value stored as the timestamp, so both fields name one
        // instant. A new formatter is made per call because SimpleDateFormat is not thread-safe.
        requestData.setAgreeTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestamp));
        requestData.setClientId(AppUtils.getClientId());
        requestData.setAppId(AppUtils.getAppId());
        // A null result throws NullPointerException here.
        requestData.setUserId(result.getUocUserId());
        return requestData;
    }
}
