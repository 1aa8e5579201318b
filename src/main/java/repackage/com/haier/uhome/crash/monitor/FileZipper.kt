/*
 * Packs one or more files into a zip and reports success as a boolean instead of throwing.
 */
package repackage.com.haier.uhome.crash.monitor

import com.galdarix.uhome.uplog.tofile.zipfile.ZipUtil
import java.io.File

/**
 * Zips crash files; false (and a log line) when the zip could not be written.
 */
object FileZipper {

    fun zip(file: File, zipFile: File): Boolean = zip(listOf(file), zipFile)

    fun zip(files: List<File>, zipFile: File): Boolean {
        // Any Throwable from pack is caught, logged with the file list and turned into false.
        return runCatching {
            ZipUtil.pack(files, zipFile)
            true
        }.onFailure {
            Logger.error("FileZipper", "zip $files to $zipFile failed", it)
        }.getOrDefault(false)
    }
}
