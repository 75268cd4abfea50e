/*
 * Runs the app once with no assertions and reports what it shows on standard output.
 */
package com.velreria.backgroundthemepro

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.net.URI
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import wallpaperserver.WallpaperServer

/**
 * The start, not a test: brings up SubApp and MainActivity under Robolectric, the app's host here,
 * with the stand-in wallpaper server running and the stand-in watch in target/watch, lets the main
 * looper run, and prints what the screen shows. The README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        // Absolute, so the watch folder stays the same whatever working directory resolves it.
        System.setProperty("accessory.watch.dir", File("target/watch").absolutePath)
        val urls = RuntimeEnvironment.getApplication().resources.getStringArray(R.array.wallpapers)
        val server = WallpaperServer.start(URI(urls[0]).port)
        // finally stops the server even when the activity fails to start, so the port is released.
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // 100 rounds of idling plus 20 ms give background work at least two seconds to post
            // its results to the main looper.
            repeat(100) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            println("Title: ${activity.supportActionBar?.title}")
            printTexts(activity.window.decorView)
        } finally {
            server.stop(0)
        }
    }

    private fun printTexts(view: View) {
        // A hidden view skips its whole subtree, so only what is on screen gets printed.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("Text: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
