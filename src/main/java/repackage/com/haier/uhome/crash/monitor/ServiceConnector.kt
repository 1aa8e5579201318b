/*
 * Manages one bindService connection and the interface obtained from it, shared across threads.
 * connect lets one caller start binding. onServiceConnected stores the interface, wakes waiters
 * and runs the actions queued by whenConnected. onServiceDisconnected clears the interface and
 * state, so the next connect binds again.
 */
package repackage.com.haier.uhome.crash.monitor

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Binds a service of this app (the intent of getBindIntent, limited to this package) and keeps the
 * interface its binder gives.
 */
abstract class ServiceConnector<T>(val context: Context, val name: String) : ServiceConnection {

    companion object {
        const val STATE_DISCONNECTED = 0
        const val STATE_CONNECTING = 1
        const val STATE_CONNECTED = 2

        /**
         * Any other value prints as UNKNOWN with the number; for example, 7 gives UNKNOWN(7).
         */
        fun stateName(state: Int): String = when (state) {
            STATE_DISCONNECTED -> "DISCONNECTED"
            STATE_CONNECTING -> "CONNECTING"
            STATE_CONNECTED -> "CONNECTED"
            else -> "UNKNOWN($state)"
        }
    }

    private val lock = Object()
    private val connectedActions = CopyOnWriteArrayList<(T) -> Unit>()

    @Volatile
    private var service: T? = null

    @Volatile
    var state = STATE_DISCONNECTED
        private set

    abstract fun getLooper(): Looper

    abstract fun asInterface(binder: IBinder?): T?

    abstract fun getBindIntent(): android.content.Intent

    /**
     * Starts binding unless bound or binding already.
     */
    fun connect() {
        // Checks and sets under one lock, so concurrent callers start at most one bind.
        synchronized(lock) {
            if (state != STATE_DISCONNECTED) return
            state = STATE_CONNECTING
        }
        val bound = runCatching {
            context.bindService(getBindIntent().setPackage(context.packageName), this, Context.BIND_AUTO_CREATE)
        }.onFailure {
            Logger.error("ServiceConnector", "$name bind failed", it)
        }.getOrDefault(false)
        // A false result or a thrown error resets the state, so a later connect can retry.
        if (!bound) {
            synchronized(lock) { state = STATE_DISCONNECTED }
        }
    }

    /**
     * Runs action with the interface once connected (at once when it is).
     */
    fun whenConnected(action: (T) -> Unit) {
        // The check and the enqueue share the lock with onServiceConnected, so an action is either
        // queued or run at once, never missed.
        val current = synchronized(lock) {
            service.also { if (it == null) connectedActions.add(action) }
        }
        if (current != null) action(current)
    }

    /**
     * Binds if needed and waits up to timeoutMillis for the interface; true when connected.
     */
    fun waitForConnect(timeoutMillis: Long): Boolean {
        // On the main thread, a disconnected wait only ends at the timeout, because
        // ServiceConnection callbacks arrive on the main thread.
        connect()
        val end = System.currentTimeMillis() + timeoutMillis
        synchronized(lock) {
            while (service == null) {
                val left = end - System.currentTimeMillis()
                if (left <= 0) break
                // Time left is recomputed after each wake-up: with a timeout of 500 and a wake at
                // 200 with a null interface, it waits 300 more.
                lock.wait(left)
            }
        }
        return service != null
    }

    fun getService(): T? = service

    override fun onServiceConnected(componentName: ComponentName?, binder: IBinder?) {
        val connected = asInterface(binder)
        synchronized(lock) {
            service = connected
            // When asInterface returns null, the state is DISCONNECTED even though the binding
            // itself stays.
            state = if (connected != null) STATE_CONNECTED else STATE_DISCONNECTED
            lock.notifyAll()
        }
        Logger.debug("ServiceConnector", "$name connected: ${connected != null}")
        if (connected != null) {
            val actions = synchronized(lock) {
                // Snapshots then removes the queue under the lock, so each queued action runs
                // once, outside the lock.
                ArrayList(connectedActions).also { connectedActions.removeAll(it) }
            }
            actions.forEach { it(connected) }
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName?) {
        synchronized(lock) {
            // Queued actions are kept, and the interface stays cleared until onServiceConnected
            // runs again.
            service = null
            state = STATE_DISCONNECTED
        }
        Logger.debug("ServiceConnector", "$name disconnected")
    }
}
