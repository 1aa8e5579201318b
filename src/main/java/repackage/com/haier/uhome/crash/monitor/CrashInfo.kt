package repackage.com.haier.uhome.crash.monitor

import com.galdarix.uhome.crash.monitor.config.SerializeBean

/**
 * 崩溃详细信息.
 */
data class CrashInfo(
    /**
     * 崩溃类别.
     */
    var crashType: String = "unknown",

    /**
     * 是否是主进程.
     */
    var mainProcess: Boolean = true,
) : SerializeBean
