package com.garretec.vision

import android.os.Looper
import com.garretec.vision.helpers.Engine
import com.garretec.vision.helpers.EngineType
import com.garretec.vision.helpers.LoadingState
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until the condition holds; engines load and sessions process on other
 * threads and post back to it.
 */
fun waitUntil(timeoutMs: Long = 20000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(10)
    }
}

fun loadEngine(type: EngineType) = waitUntil { Engine.getLoadingState(type).value is LoadingState.SUCCESS }
