/*
 * Response wrapper whose nullable data holds a nullable longLink string.
 */
package com.galdarix.uhome.uplus.upscan.server.response

import com.galdarix.uhome.upcloud.common.CommonResponse

class LinkResponse : CommonResponse() {
    var data: Data? = null

    class Data {
        var longLink: String? = null
    }

}
