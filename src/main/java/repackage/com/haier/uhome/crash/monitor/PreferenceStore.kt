package repackage.com.haier.uhome.crash.monitor

/**
 * CrashPrefs under the name TombstonePusher and CrashInfoCollector use.
 */
internal typealias PreferenceStore = CrashPrefs
