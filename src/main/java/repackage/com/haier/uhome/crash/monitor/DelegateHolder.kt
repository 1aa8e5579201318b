/*
 * Holds a value set later and makes it visible to all threads through a volatile field.
 */
package repackage.com.haier.uhome.crash.monitor

/**
 * Holds one delegate that may be set later; value is null until then.
 */
class DelegateHolder<T> {

    @Volatile
    var value: T? = null
        private set

    fun set(delegate: T) {
        value = delegate
    }
}
