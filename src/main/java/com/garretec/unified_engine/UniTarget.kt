/*
 * Bundles a mode string, a mask string and an EngineType into one value.
 */
package com.garretec.unified_engine

import com.garretec.vision.helpers.EngineType

data class UniTarget(
    val mode: String,
    val mask: String,
    val engine: EngineType
)
