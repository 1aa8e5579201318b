/*
 * Wrapper of retCode, retInfo and payload; an empty instance fails isRespDataOk.
 */
package repackage.com.haier.uhome.crash.monitor

import com.galdarix.uhome.crash.monitor.config.SerializeBean

data class RespData<T>(
    var retCode: String = "", // 00000
    var retInfo: String = "",
    var data: T? = null,
) : SerializeBean
