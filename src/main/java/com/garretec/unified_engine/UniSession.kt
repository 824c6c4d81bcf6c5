/*
 * Declares a session contract covering bitmap processing, visualization access, RFID availability
 * per document type, NFC checking, result saving and deletion.
 */
package com.garretec.unified_engine

import android.graphics.Bitmap

import com.garretec.engine.Visualization

interface UniSession {
    val visualization: Visualization
    fun hasRFID(docType: String): Boolean
    /**
     * It suspends, so it must be called from a coroutine.
     */
    suspend fun process(bitmap: Bitmap): Boolean

    fun checkNfc(nfcData: CheckNfcData): CheckNfcStatus

    fun saveResult(): Any?
    fun delete()
}
