/*
 * Stand-in for the outside NFC passport-reading module (com.garretec.nfc). It hands on to JMRTD
 * for the chip data; this type only carries the outcome of decoding a JMRTD FaceImageInfo into
 * an Android bitmap.
 */
package com.garretec.nfc

import android.graphics.Bitmap

/** The decoded face photo of a chip, or why it could not be decoded. */
sealed class FaceImageBitmap {
    data class Success(val bitmap: Bitmap) : FaceImageBitmap()
    data class Error(val message: String) : FaceImageBitmap()
}
