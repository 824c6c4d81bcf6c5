/*
 * Wraps a queued frame bitmap with an optional callback that clear runs.
 */
package com.garretec.vision.domain

import android.graphics.Bitmap

data class FrameQueueData (
    val bitmap: Bitmap,
    private val onFinish: (() -> Unit)? = null
) {
    fun clear () {
        onFinish?.invoke()
    }
}
