/*
 * Geometry shared by the engines and the quad views: a point, a polygon of points (usually four),
 * the quads of one processed frame with the frame's size, and a result that has quads.
 */
package com.garretec.engine

import android.util.Size

data class QuadPoint(val x: Float, val y: Float)

data class Quad(val points: List<QuadPoint>)

data class QuadFrame(val quads: Set<Quad>, val imageSize: Size, val timestamp: Long = System.currentTimeMillis())

interface Result {
    val quads: Collection<Quad>
}
