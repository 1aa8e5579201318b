/*
 * A single shared background HandlerThread; start() must be called before handler is first read,
 * because handler is built lazily from looper.
 */
package repackage.com.haier.uhome.crash.monitor

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread

//优先级10即后台线程优先级
@SuppressLint("StaticFieldLeak")
object LoopThread : HandlerThread("LoopThread", 10) {

    val handler by lazy { Handler(looper) }

    val instance get() = this
}
