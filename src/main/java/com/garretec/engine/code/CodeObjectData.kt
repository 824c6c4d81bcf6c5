/*
 * One recognized object: its type, its list of fields, and an optional image and quad.
 */
package com.garretec.engine.code

import android.graphics.Bitmap
import com.garretec.engine.Quad

data class CodeObjectData(
    val type: String,
    val fields: List<CodeObjectField>,
    val image: Bitmap?,
    val quad: Quad?
)
