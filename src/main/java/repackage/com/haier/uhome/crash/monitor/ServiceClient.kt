/*
 * Queues a callback until the connector has a service, then runs it on the handler's looper and
 * logs any exception. The callback never runs on the binder or caller thread.
 */
package repackage.com.haier.uhome.crash.monitor

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Client of a bound service: run() hands the service interface to the callback on the given
 * looper, binding first when needed.
 */
open class ServiceClient<T>(
    val context: Context,
    val serviceName: String,
    looper: Looper,
    definition: ServiceConnector<T>,
) {
    val serviceConnector: ServiceConnector<T> = definition

    private val handler = Handler(looper)

    fun run(callback: ServiceCallback<T>) {
        // If binding fails, the callback stays queued until a later connect succeeds; each run
        // call queues one more callback.
        serviceConnector.whenConnected { service ->
            handler.post {
                runCatching { callback.notify(service) }.onFailure {
                    Logger.error("ServiceClient", "$serviceName call failed", it)
                }
            }
        }
        serviceConnector.connect()
    }
}
