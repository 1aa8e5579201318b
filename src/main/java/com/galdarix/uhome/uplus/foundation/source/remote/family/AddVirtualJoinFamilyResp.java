package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;

/**
 * Reply to a virtual member joining a family.
 */
public class AddVirtualJoinFamilyResp extends CommonDataResponse<AddVirtualJoinFamilyResp.Data> {

    /**
     * Payload of the reply; the caller receives it as JSON text.
     */
    public static class Data {
    }
}
