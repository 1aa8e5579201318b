/*
 * Obtains a service interface from a binder carried in a content provider's cursor extras. connect
 * runs under the object's monitor: it reports CONNECTING, queries the provider, unwraps the binder
 * with asInterface and reports CONNECTED or DISCONNECTED. Once a non-null interface is stored, it
 * is kept for the object's lifetime, so later connect calls return at once.
 */
package repackage.com.haier.uhome.crash.monitor

import android.content.Context
import android.net.Uri
import android.os.IBinder
import android.os.Looper
import com.galdarix.uhome.crash.monitor.ipc.BinderCursor

/**
 * Client that gets a service's binder by querying a content provider of this app: the cursor the
 * provider returns carries it in its extras (BinderCursor).
 */
abstract class ProviderClient<T>(val context: Context, val serviceName: String) {

    @Volatile
    private var service: T? = null
    /**
     * Set the listener before connect; its calls run on the connecting thread while the monitor is
     * held.
     */
    private var stateListener: ClientStateListener? = null

    abstract fun getProviderUri(): Uri

    abstract fun getLooper(): Looper

    abstract fun asInterface(binder: IBinder?): T?

    fun setStateListener(listener: ClientStateListener) {
        stateListener = listener
    }

    /**
     * Queries the provider once more unless connected.
     */
    @Synchronized
    fun connect() {
        if (service != null) return
        stateListener?.onStateChanged(ServiceConnector.STATE_CONNECTING)
        service = runCatching {
            // use closes the cursor after reading; a null cursor, a missing extra or a null binder
            // all leave service null.
            context.contentResolver.query(getProviderUri(), null, null, null, null)?.use { cursor ->
                @Suppress("DEPRECATION")
                val parcelable = cursor.extras?.getParcelable<BinderCursor.BinderParcelable>("binder")
                asInterface(parcelable?.binder)
            }
        }.onFailure {
            // A failed query is logged and yields null, so the next call queries again.
            Logger.error("ProviderClient", "$serviceName query failed", it)
        }.getOrNull()
        stateListener?.onStateChanged(
            if (service != null) ServiceConnector.STATE_CONNECTED else ServiceConnector.STATE_DISCONNECTED
        )
    }

    /**
     * While disconnected, every call repeats the provider query.
     */
    fun getProviderService(): T? {
        connect()
        return service
    }
}
