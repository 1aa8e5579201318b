/*
 * Wraps four private SharedPreferences files for the crash monitor: crash time, startup infos
 * stored as JSON strings, keys of uploaded items, and general config values. Each file is opened
 * lazily on first access, from an application chosen once. Every write uses apply(), so it
 * persists asynchronously. Config writes are ignored until UpCrashManager is initialized.
 */
package repackage.com.haier.uhome.crash.monitor

import android.annotation.SuppressLint
import android.content.Context
import com.galdarix.uhome.crash.monitor.config.UpCrashManager

@SuppressLint("ApplySharedPref")
internal object CrashPrefs {

    /**
     * Resolved once: AppHolder's application if present, otherwise UpCrashManager's; the choice
     * does not change later.
     */
    private val application by lazy {
        if(AppHolder.hasApplication()) AppHolder.application else UpCrashManager.application
    }
    private val uploadSp by lazy {
        application.getSharedPreferences("com.galdarix.uhome.upcrash.uploaded.config", Context.MODE_PRIVATE)
    }
    private val startupSp by lazy {
        application.getSharedPreferences("com.galdarix.uhome.upcrash.startup.config", Context.MODE_PRIVATE)
    }
    private val crashTimeSp by lazy {
        application.getSharedPreferences("com.galdarix.uhome.upcrash.crashtime.cache", Context.MODE_PRIVATE)
    }
    private val commonSp by lazy {
        application.getSharedPreferences("com.galdarix.uhome.upcrash.common.config", Context.MODE_PRIVATE)
    }
    val instance get() = this

    val uploadPrefs get() = uploadSp
    val startupPrefs get() = startupSp

    val crashTimePrefs get() = crashTimeSp

    val configPrefs get() = commonSp

    /** 存储崩溃时间  */
    fun setCrashTime(crashTime: String) {
        crashTimePrefs.edit().putString("crash_time_key", crashTime).apply()
    }

    /** 获取崩溃时间  */
    fun getCrashTime(): String? {
        return crashTimePrefs.getString("crash_time_key", null)
    }

    /** 清空崩溃时间  */
    fun clearCrashTime() {
        crashTimePrefs.edit().remove("crash_time_key").apply()
    }

    /** 清空startup数据  */
    fun clearStartup() {
        startupPrefs.edit().remove("startup_key").apply()
    }

    /** 获取已保存的启动信息，返回的Set不应直接修改 */
    fun getStartupKeys(): Set<String>? {
        // A missing key yields an empty set rather than null; the returned set belongs to
        // SharedPreferences.
        return startupPrefs.getStringSet("startup_key", HashSet())
    }

    fun addStartup(info: StartupInfo) {
        // Copied into a new HashSet because the stored set must not be modified; equal JSON
        // strings collapse into one entry.
        val starts = getStartupKeys() as Set<String>
        val sets = HashSet<String>()

        sets.addAll(starts)
        sets.add(GsonUtil.toJson(info))

        startupPrefs.edit().putStringSet("startup_key", sets).apply()
    }


    /** 删除已经上传的key  */
    fun removeUploaded(key: String) {
        uploadPrefs.edit().remove(key).apply()
    }

    /** 存放所有已经上传的key值和空字符串要变为 "key","" 存储  */
    fun addUploaded(key: String) {
        // Only the key matters; the empty-string value lets getUploadedKeys read the keys from all
        // entries.
        uploadPrefs.edit().putString(key, "").apply()
    }

    /** 获取所有已经上传的key值 */
    fun getUploadedKeys(): Set<String> {
        return uploadPrefs.all.keys
    }

    fun getConfigString(key: String): String? {
        // A missing key returns an empty string, not null.
        return configPrefs.getString(key, "")
    }

    fun getConfigBoolean(key: String): Boolean {
        return configPrefs.getBoolean(key, false)
    }

    fun putConfigValue(key: String, value: Any) {
        // Skipped before initialization, so early writes are lost.
        if(!UpCrashManager.isInitialize()) return
        val editor = configPrefs.edit()
        // Types other than these five are ignored, and apply() then commits an empty edit.
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)

        }
        editor.apply()
    }
}
