package repackage.com.haier.uhome.crash.monitor

import com.galdarix.uhome.crash.monitor.config.SerializeBean

/**
 * 时间维度: when the crash happened and when it was reported.
 */
data class ReportTime(
    var crashTime: String = "",
    var reportTime: String = "",
) : SerializeBean
