/*
 * Describes one frame: its file name, its pixel size, and an optional processing time.
 */
package com.garretec.vision.domain

import android.util.Size

data class FrameInfo (
    val filename: String,
    val size: Size,
    val processingTime: Long?,
)
