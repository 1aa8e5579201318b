/*
 * Wraps a Kotlin lambda as a Runnable so Java executors can run it.
 */
package repackage.com.haier.uhome.crash.monitor

class ActionRunnable(private val action: () -> Unit) : Runnable {

    override fun run() {
        action()
    }
}
