/*
 * Carries the newest-privacy server reply as CommonResponse plus a NewestPrivacyData payload, and
 * prints that payload in toString.
 */
package com.galdarix.uhome.upprivacy.privacy.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.upprivacy.privacy.model.NewestPrivacyData;

public class GetNewestPrivacyResponse extends CommonResponse {

    private NewestPrivacyData data;

    public NewestPrivacyData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "GetNewestPrivacyResponse{data=" + getDataStr() + "}";
    }

    private String getDataStr() {
        // Guards toString so a missing payload prints as the text null instead of throwing.
        if (data == null) {
            return "null";
        }
        return data.toString();
    }
}
