/*
 * Declares an empty internal singleton object with no members.
 */
package repackage.com.haier.uhome.crash.monitor

internal object SharedInstance
