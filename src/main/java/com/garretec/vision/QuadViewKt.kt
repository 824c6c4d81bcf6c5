/*
 * Gives a frame full opacity for YOUTH_TIME ms after its timestamp, then fades it linearly to zero
 * over LIFE_TIME, so 1300 ms gives 0.5.
 */
package com.garretec.vision

import com.garretec.engine.QuadFrame

private const val MIN_ALPHA = 0.1f

private const val YOUTH_TIME = 300L
private const val LIFE_TIME = 2000L

internal fun calculateAlpha(frame: QuadFrame, time: Long): Float {
    val age = time - (frame.timestamp + YOUTH_TIME)
    val alpha = 1 - age.toFloat() / LIFE_TIME
    return if (alpha > 1) 1f else if (alpha < 0) 0f else alpha
}
