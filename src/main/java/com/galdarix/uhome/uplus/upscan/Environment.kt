/*
 * Reads the SVR_ENVIRONMENT meta-data string from the app manifest and compares it with fixed
 * names to tell whether the app targets the production or the acceptance server. Each check reads
 * the package manager again, because no value is cached.
 */
package com.galdarix.uhome.uplus.upscan

import android.content.Context
import android.content.pm.PackageManager

import com.galdarix.uhome.uplus.log.Log

/**
 * 环境选择管理器
 */
object Environment {
    private const val EV_KEY = "SVR_ENVIRONMENT"
    private const val EV_LT = "LIANTIAO"
    private const val EV_SC = "SHENGCHAN"
    private const val EV_YS = "YANSHOU"
    private const val EV_YZ = "YANZHENG"

    /**
     * 获取meta标签值
     */
    private fun getServerEnv(context: Context): String? {
        try {
            val ai = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val bundle = ai.metaData
            // If the manifest has no meta-data, ai.metaData is null and this call throws into the
            // catch below; a bundle without the key returns null, which matches neither check.
            return bundle.getString(EV_KEY)
        } catch (e: Exception) {
            // Any exception falls through to the production default, so isSCEnvironment returns
            // true when the meta-data cannot be read.
            Log.logger().warn("get meta error, exception = {}", e)
            Log.logger().warn("get Environment error please check AndroidManifest has defined meta-data SVR_ENVIRONMENT")
        }
        //默认为生产
        return EV_SC
    }

    fun isSCEnvironment(context: Context): Boolean {
        return getServerEnv(context) == EV_SC
    }

    fun isYSEnvironment(context: Context): Boolean {
        return getServerEnv(context) == EV_YS
    }
}
