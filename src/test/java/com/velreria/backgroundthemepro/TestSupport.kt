/*
 * Shared test helpers: a polling wait on the main looper and a reflective reset of
 * ConsumerFactory's static instance.
 */
package com.velreria.backgroundthemepro

import android.os.Looper
import com.velreria.backgroundthemepro.services.ConsumerFactory
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds; fails after ten seconds. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        // Fails with "timed out" once ten seconds pass without the condition holding.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Drops the watch link that an earlier test made, so that getInstance makes a new one. */
fun resetWatchLink() =
    ConsumerFactory::class.java.getDeclaredField("instant").run { isAccessible = true; set(null, null) }
