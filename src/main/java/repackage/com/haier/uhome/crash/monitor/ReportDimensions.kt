package repackage.com.haier.uhome.crash.monitor

import com.galdarix.uhome.crash.monitor.config.SerializeBean

/**
 * 上报的数据维度.
 */
data class ReportDimensions(
    /**
     * 时间维度.
     */
    var time: ReportTime = ReportTime(),

    /**
     * 手机信息维度.
     */
    var phoneInfo: PhoneInfo = PhoneInfo(),

    /**
     * 用户信息维度.
     */
    var userInfo: UserInfo = UserInfo(),

    /**
     * 应用信息维度.
     */
    var appInfo: AppInfo2 = AppInfo2(),

    /**
     * 崩溃信息维度.
     */
    var crashInfo: CrashInfo = CrashInfo(),
) : SerializeBean
