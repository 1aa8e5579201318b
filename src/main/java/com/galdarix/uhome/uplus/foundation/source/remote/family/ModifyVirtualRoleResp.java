package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;

/**
 * Reply to a change of a virtual member.
 */
public class ModifyVirtualRoleResp extends CommonDataResponse<ModifyVirtualRoleResp.Data> {

    /**
     * Payload of the reply; the caller receives it as JSON text.
     */
    public static class Data {
    }
}
