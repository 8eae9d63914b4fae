package com.zennenor.android.rasmobile.push

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until value() gives non-null (database and device answers come from other threads). */
fun <T> waitFor(value: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** Runs the main looper for a while, for checks that nothing happens. */
fun settle() {
    repeat(30) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Runs block on a worker thread, as Firebase delivers pushes and the app reads the push database. */
fun <T> offMain(block: () -> T): T {
    var result: Result<T>? = null
    val thread = Thread { result = runCatching(block) }
    thread.start()
    thread.join(10_000)
    return result!!.getOrThrow()
}
