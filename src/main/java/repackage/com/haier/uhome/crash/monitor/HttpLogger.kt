/*
 * Sends each line from OkHttp's logging interceptor to Logcat at debug level under a fixed tag.
 */
package repackage.com.haier.uhome.crash.monitor

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

class HttpLogger : HttpLoggingInterceptor.Logger {

    companion object {
        private const val TAG = "UpCrash-HttpLogger"
    }

    override fun log(message: String) {
        Log.d(TAG, message)
    }
}
