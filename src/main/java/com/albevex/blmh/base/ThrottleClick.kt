/*
 * Click-debounce extension used on the screens' back and toggle controls.
 */
package com.albevex.blmh.base

import android.os.SystemClock
import android.view.View

/** Runs [block] on a click, ignoring clicks that come within [interval] ms of the last one run. */
fun View.throttleClick(interval: Long = 500, block: View.() -> Unit) {
    // Each call keeps its own timestamp, captured by this listener.
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // The zero check always lets the first click through.
        if (last == 0L || now - last >= interval) {
            last = now
            block()
        }
    }
}
