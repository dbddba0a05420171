/*
 * Boots the app for a look at the home page, with no assertions. It waits for rows in
 * rvWomanBookList, sleeps so the cover downloads can finish, and runs the looper once to apply
 * them. It then prints the page's non-blank texts and draws the whole window into an ARGB_8888
 * bitmap saved as a PNG. NATIVE graphics mode is what makes that drawing produce real pixels.
 */
package com.albevex.blmh

import android.graphics.Bitmap
import android.graphics.Canvas
import com.albevex.blmh.homepage.HomePageFragment
import com.albevex.blmh.splash.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): the host's part only. Runs the stub comic server, launches MainActivity
 * against it, prints what the home page shows and saves target/screenshots/home.png.
 * Its name keeps it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test fun launch() {
        val server = startComicServer()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.supportFragmentManager.fragments.first { it is HomePageFragment } as HomePageFragment
        idleMainUntil { home.binding.rvWomanBookList.childCount > 0 }
        Thread.sleep(1000) // covers
        idleMainUntil { true }
        println(texts(home.binding.root).filter { it.isNotBlank() }.joinToString("\n"))
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and mkdirs creates target/screenshots on
        // the first run.
        val out = File("target/screenshots/home.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $out")
        server.stop(0)
    }
}
