package repackage.com.haier.uhome.crash.monitor

import com.galdarix.uhome.crash.monitor.config.SerializeBean

/**
 * 用户信息维度.
 */
data class UserInfo(
    var clientId: String = "",
    var userId: String = "",
    var userArea: String = "",
    var userAreaCode: String = "",
) : SerializeBean
