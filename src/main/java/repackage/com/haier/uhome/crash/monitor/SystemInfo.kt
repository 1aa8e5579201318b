/*
 * Holds one immutable process snapshot, built when the object is first used and replaced only by
 * refresh(); getInfo() returns the last one published and description() prints it in KB.
 */
package repackage.com.haier.uhome.crash.monitor

/**
 * Snapshot of the process: processors, live threads and Java heap; refresh() takes a new one.
 */
object SystemInfo {

    class Info(
        private val processors: Int,
        private val threads: Int,
        private val heapUsed: Long,
        private val heapMax: Long,
    ) {
        /**
         * Integer division truncates: 1,536,000 bytes prints as 1500KB, and anything under 1024
         * bytes as 0KB.
         */
        fun description(): String =
            "processors=$processors, threads=$threads, heapUsed=${heapUsed / 1024}KB, heapMax=${heapMax / 1024}KB"
    }

    @Volatile
    private var info = snapshot()

    private fun snapshot(): Info {
        val runtime = Runtime.getRuntime()
        return Info(runtime.availableProcessors(), Thread.activeCount(),
            runtime.totalMemory() - runtime.freeMemory(), runtime.maxMemory())
    }

    fun refresh() {
        info = snapshot()
    }

    fun getInfo(): Info = info
}
