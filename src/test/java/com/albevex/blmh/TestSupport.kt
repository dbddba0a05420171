/*
 * Helpers shared by the Robolectric tests. They start the in-JVM comic server and aim the app at
 * it, run the main looper until asynchronous results land, and read back shown texts and started
 * activities.
 */
package com.albevex.blmh

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import com.albevex.blmh.splash.SerialConfig
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/** Starts stubs/comic-server in this JVM on a free port and points the app at it. */
fun startComicServer(): HttpServer {
    // A reflective static call (null receiver) to ComicServer.start. Port 0 lets the system pick a
    // free port, which the next line reads back.
    val server = Class.forName("ComicServer").getMethod("start", Int::class.java).invoke(null, 0) as HttpServer
    SerialConfig.API_BASE = "http://127.0.0.1:${server.address.port}/api/v1"
    return server
}

/** Runs the main looper until [done] (work from Dispatchers.IO arrives on a real thread). */
fun idleMainUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // done is checked after each looper pass, so { true } runs exactly one pass. Past the
        // deadline, check throws IllegalStateException.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Every text shown under [view], depth first. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The activity the app last asked to start, by class name. */
fun nextStarted(): String? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className
