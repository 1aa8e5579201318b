/*
 * ServiceClient calls notify on its looper and logs any exception thrown there.
 */
package repackage.com.haier.uhome.crash.monitor

/**
 * Work to do with a connected service interface.
 */
interface ServiceCallback<T> {
    fun notify(service: T)
}
