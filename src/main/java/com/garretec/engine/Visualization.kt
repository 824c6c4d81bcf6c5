/*
 * Read-only state flows for an overlay: primary and secondary quad lists, plus an optional
 * instruction string.
 */
package com.garretec.engine

import kotlinx.coroutines.flow.StateFlow

/**
 * Quads and instruction text to be drawn over the camera preview.
 */
interface Visualization {
    val quadsPrimary: StateFlow<List<QuadFrame>>
    val quadsSecondary: StateFlow<List<QuadFrame>>
    val instruction: StateFlow<String?>
}
