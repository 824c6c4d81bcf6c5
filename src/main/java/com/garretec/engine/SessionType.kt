/*
 * Session kinds, where isSingleShot is true for the photo and gallery kinds and false for the
 * continuous video kind.
 */
package com.garretec.engine

enum class SessionType {
    VIDEO_SESSION,  // Continuous video session
    PHOTO_SESSION,  // Single shot image processing
    GALLERY_SESSION; // Single shot image processing from gallery

    fun isSingleShot(): Boolean {
        return when (this) {
            PHOTO_SESSION -> true
            GALLERY_SESSION -> true
            else -> false
        }
    }
}
