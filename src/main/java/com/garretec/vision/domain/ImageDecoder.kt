/*
 * Decodes the face image read from a passport's chip. JPEG images are decoded; Android has no
 * decoder for JPEG 2000, so those give an error.
 */
package com.garretec.vision.domain

import android.graphics.BitmapFactory
import com.garretec.nfc.FaceImageBitmap
import org.jmrtd.lds.iso19794.FaceImageInfo
import java.io.DataInputStream

object ImageDecoder {
    fun decodeFaceImage(info: FaceImageInfo): FaceImageBitmap {
        if (info.mimeType != "image/jpeg") return FaceImageBitmap.Error("cannot decode ${info.mimeType}")
        val bytes = ByteArray(info.imageLength)
        DataInputStream(info.imageInputStream).readFully(bytes)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: return FaceImageBitmap.Error("the face image is damaged")
        return FaceImageBitmap.Success(bitmap)
    }
}
