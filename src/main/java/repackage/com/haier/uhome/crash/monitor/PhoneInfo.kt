package repackage.com.haier.uhome.crash.monitor

import android.os.Build

import com.galdarix.uhome.crash.monitor.config.SerializeBean

/**
 * 手机信息.
 */
data class PhoneInfo(
    /**
     * 操作系统.
     */
    val os: String = if (OsVariant.isVariantOs()) "3" else "2",

    /**
     * 操作系统版本号.
     */
    val osVersion: String = CrashInfoCollector.osVersion(),

    /**
     * 手机品牌.
     */
    val brand: String = Build.BRAND ?: "",

    /**
     * 手机型号.
     */
    val product: String = Build.PRODUCT ?: "",

    /**
     * ROM厂商信息.
     */
    val rom: String = RomCompat.getRom().toString(),

    /**
     * CPU指令集.
     */
    val abi: String = Build.SUPPORTED_ABIS?.contentToString() ?: "",

    /**
     * 是否是模拟器.
     */
    val emulator: Boolean = CrashInfoCollector.isEmulator(),
) : SerializeBean
