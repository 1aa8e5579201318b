/*
 * ProviderClient calls this with CONNECTING, then CONNECTED or DISCONNECTED, on each connect
 * attempt.
 */
package repackage.com.haier.uhome.crash.monitor

/**
 * Told when a client's connection state changes (see ServiceConnector.stateName).
 */
interface ClientStateListener {
    fun onStateChanged(state: Int)
}
