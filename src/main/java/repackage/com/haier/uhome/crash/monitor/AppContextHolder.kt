package repackage.com.haier.uhome.crash.monitor

/**
 * AppHolder under the name CrashInfoCollector uses.
 */
typealias AppContextHolder = AppHolder
