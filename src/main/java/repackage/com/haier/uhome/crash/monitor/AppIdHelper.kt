/*
 * Resolves process names so code can tell the main process from the crash-collection service's
 * process. The current name comes from the platform on API 28 and later, and otherwise from the
 * running-process list matched by pid. The service's process name is read from the manifest once
 * and cached.
 */
package repackage.com.haier.uhome.crash.monitor

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.Process
import com.galdarix.uhome.crash.monitor.tools.CrashCollectService

/**
 * App id and process facts: the app id is the package name; the service process is the one the
 * manifest gives CrashCollectService (the main process when it names none).
 */
object AppIdHelper {

    fun getAppId(application: Application): String = application.packageName

    fun getCurrentProcessName(application: Application): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        // Falls back to the package name when the service is unavailable, the list is null or no
        // entry has this pid.
        val am = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        return am?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
            ?: application.packageName
    }

    /**
     * Lazy, so AppHolder.application must be set before the first isInService or isServiceProcess
     * call; the name is computed once per process and then reused.
     */
    private val serviceProcessName: String by lazy {
        val application = AppHolder.application
        runCatching {
            // A failed lookup, such as a service that is not declared, falls back to the package
            // name.
            application.packageManager
                .getServiceInfo(ComponentName(application, CrashCollectService::class.java), 0).processName
        }.getOrNull() ?: application.packageName
    }

    /**
     * A null name never matches, since the cached name is non-null.
     */
    fun isInService(processName: String?): Boolean = processName == serviceProcessName

    fun isServiceProcess(): Boolean = isInService(getCurrentProcessName(AppHolder.application))
}

fun Application.processName(): String = AppIdHelper.getCurrentProcessName(this)

/**
 * For example, package "pkg" running as process "pkg:svc" gives false; only a process named
 * exactly as the package counts as main.
 */
val Application.isMainProcess: Boolean get() = processName() == packageName
