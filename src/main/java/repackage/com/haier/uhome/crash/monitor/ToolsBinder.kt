/*
 * Receives calls from the crash client and forwards each one to TombstonePusher or AppInfo. It
 * also appends formatted log text to a file whose path the caller supplies.
 */
package repackage.com.haier.uhome.crash.monitor

import java.io.File
import java.io.FileOutputStream

class ToolsBinder : ToolsInterface.Stub() {

    /**
     * reset, refresh and release map to TombstonePusher's foreground, clear-background-time and
     * background handlers.
     */
    override fun reset() {
        TombstonePusher.onEnterForeground()
    }

    override fun refresh() {
        TombstonePusher.clearBackgroundTime()
    }

    override fun release() {
        TombstonePusher.onEnterBackground()
    }

    override fun configure(
        isForeground: Boolean,
        shouldUpload: Boolean,
        version: String?,
        deviceId: String?,
        userID: String?,
        channel: String?,
        programId: String?,
        token: String?,
        app: String?,
        appId: String?,
        clientID: String?,
        vUpMId: String?,
        vUrl: Boolean,
        dev: Boolean
    ) {
        TombstonePusher.onUploadConfigChanged(
            isForeground,
            shouldUpload,
            version,
            deviceId,
            userID,
            channel,
            programId,
            token,
            app,
            appId,
            clientID,
            vUpMId,
            vUrl,
            dev
        )
    }

    override fun setAppInfoDelegate(delegate: CrashAppInfoDelegate?) {
        // A null delegate is ignored, and AppInfo is not touched.
        delegate?.apply {
            AppInfo.delegate.setAppInfoDelegate(this)
        }
    }

    /**
     * tag is used as a file path; with no path nothing is written, and 1 signals failure.
     */
    override fun execute(flag: Int, tag: String?) = when {
        tag != null -> {
            writeLogcat(flag, tag)
        }
        else -> 1
    }

    companion object {
        // 追加写入日志文件，成功返回0，失败返回1
        private fun writeLogcat(flag: Int, tag: String): Int {
            runCatching {
                val msg = LogFormatter.format(flag, 500, 500, 500)
                // Opens in append mode (second argument true) and writes a newline, the message
                // and another newline; use closes the writer even on error.
                FileOutputStream(File(tag), true).bufferedWriter()
                    .use {
                        it.newLine()
                        it.write(msg)
                        it.newLine()
                    }
            }.onFailure {
                Logger.error(
                    "ToolsBinder",
                    "saveLogcat2File: ",
                    it
                )
                // This return leaves writeLogcat itself, because onFailure takes an inline lambda,
                // so 0 is reached only on success.
                return 1
            }
            return 0
        }
    }
}
