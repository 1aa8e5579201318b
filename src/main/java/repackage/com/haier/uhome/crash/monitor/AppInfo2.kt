/*
 * Holds the app's version name, version code, build info, channel, foreground flag and gray-mode
 * flag as a mutable serializable record. Every string defaults to empty, foreground defaults to
 * true and grayMode defaults to false.
 */
package repackage.com.haier.uhome.crash.monitor

import com.galdarix.uhome.crash.monitor.config.SerializeBean

/**
 * 应用信息.
 */
data class AppInfo2(
    /**
     * 版本名称.
     */
    var versionName: String = "",

    /**
     * 版本号.
     */
    var versionCode: String = "",

    /**
     * 构建信息.
     */
    var buildInfo: String = "",

    /**
     * 渠道号.
     */
    var channel: String = "",

    /**
     * 是否在前台.
     */
    var foreground: Boolean = true,

    /**
     * 是否是灰度模式.
     */
    var grayMode: Boolean = false,
) : SerializeBean {

    /**
     * Replaces the generated data-class text so that it is labelled AppInfo rather than AppInfo2.
     * The field order stays the same.
     */
    override fun toString(): String =
        "AppInfo(versionName=$versionName, versionCode=$versionCode, buildInfo=$buildInfo, channel=$channel, foreground=$foreground, grayMode=$grayMode)"
}
