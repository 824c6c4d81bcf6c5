/*
 * Two scaling modes, FIT and FILL, with no further data or behavior.
 */
package com.garretec.camera

enum class PreviewScaleType {
    FIT,
    FILL,
}
