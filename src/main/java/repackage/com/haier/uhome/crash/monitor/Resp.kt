/*
 * Upload response; code 0 means success, and the default -1 counts as failure.
 */
package repackage.com.haier.uhome.crash.monitor

import com.galdarix.uhome.crash.monitor.config.SerializeBean

data class Resp(
    var code: Int = -1,
    var msg: String = "",
) : SerializeBean
