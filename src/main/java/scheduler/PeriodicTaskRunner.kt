package scheduler

import android.os.Handler
import android.os.Looper

/** Named tasks repeated on the main looper every given number of seconds until stopped. */
object PeriodicTaskRunner {
    private val handler = Handler(Looper.getMainLooper())
    private val tasks = HashMap<String, Runnable>()

    fun isRunning(name: String): Boolean = tasks.containsKey(name)

    fun start(name: String, periodSeconds: Int, task: () -> Unit) {
        stop(name)
        val runnable = object : Runnable {
            override fun run() {
                task()
                handler.postDelayed(this, periodSeconds * 1000L)
            }
        }
        tasks[name] = runnable
        handler.postDelayed(runnable, periodSeconds * 1000L)
    }

    fun stop(name: String) {
        tasks.remove(name)?.let { handler.removeCallbacks(it) }
    }
}
