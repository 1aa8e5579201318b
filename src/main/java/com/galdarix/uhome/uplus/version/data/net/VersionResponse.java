/*
 * Response body for the version check. It holds the common response fields plus a data field with
 * the Version, exposed through getVersion and setVersion.
 */
package com.galdarix.uhome.uplus.version.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.version.domain.model.Version;

public class VersionResponse extends CommonResponse {
    private Version data;

    public Version getVersion() {
        return data;
    }

    public void setVersion(Version version) {
        this.data = version;
    }
}
