/*
 * Response wrapper whose nullable data carries a nullable familyId string.
 */
package com.galdarix.uhome.uplus.upscan.server.response

import com.galdarix.uhome.upcloud.common.CommonResponse

class ScanJoinFamilyResponse : CommonResponse() {
    var data: ScanJoinFamilyData? = null

    /**
     * Declared inner, so each instance needs an enclosing ScanJoinFamilyResponse.
     */
    inner class ScanJoinFamilyData {
        var familyId: String? = null
    }
}
