/*
 * Holds the process-wide Application, a lazily built crash client and log root, plus a serial
 * background executor helper and a Base64 helper. setApplication must run before application,
 * logDir or anything reading them is used; hasApplication lets callers check first, because
 * reading an unset lateinit throws.
 */
package repackage.com.haier.uhome.crash.monitor

import android.app.Application
import android.content.Context
import android.os.AsyncTask
import android.util.Base64
import java.io.File

/**
 * 保存应用上下文以及崩溃服务客户端，调用setApplication初始化
 */
object AppHolder {

    /**
     * 保存应用上下文
     */
    @Volatile
    lateinit var application: Application
        private set


    /**
     * 日志根目录
     */
    val logDir by lazy { File(application.getExternalFilesDir(null), "logs") }

    /**
     * 保存服务以及provider的引用
     */
    internal val crashClient by lazy { CrashToolManager() }

    val instance get() = this

    fun setApplication(context: Context) {
        // A context that is not an Application is replaced by its applicationContext; the cast
        // throws if that is not an Application either.
        this.application = if (context is Application) context else context.applicationContext as Application
    }

    fun hasApplication() = this::application.isInitialized

    /**
     * 在异步的队列中处理
     */
    fun runOnSerialExecutor(block: () -> Unit) {
        //因为这个线程池采取了ArrayDeque实现了先进先出的队列
        AsyncTask.SERIAL_EXECUTOR.execute(ActionRunnable(block))
    }

    /**
     * Encodes the UTF-8 bytes on a single line without wrapping; empty input skips encoding.
     */
    fun base64Encode(text: String) = if (text.isEmpty()) "" else Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)
}
