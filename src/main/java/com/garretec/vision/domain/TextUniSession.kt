/*
 * Adapts a text-engine session to the UniSession interface. Each processed bitmap is recognised
 * as a whole, and processing is done once text was found; saveResult gives the recognised chunks
 * under the key "default", or null when the engine found no text.
 */
package com.garretec.vision.domain

import android.graphics.Bitmap
import android.util.Log
import com.garretec.engine.VisualizationImpl
import com.garretec.engine.text.TextResultChunk
import com.garretec.text.TextSession
import com.garretec.unified_engine.CheckNfcData
import com.garretec.unified_engine.CheckNfcStatus
import com.garretec.unified_engine.UniSession
import com.garretec.unified_engine.UniTarget
import com.garretec.utils.getSize
import com.garretec.vision.helpers.Engine

class TextUniSession(target: UniTarget) : UniSession {
    val _visualization = VisualizationImpl()
    override val visualization = _visualization
    private val session: TextSession

    init {
        Log.e("myapp.TextUniSession", ">>> create session, mode " + target.mode)
        session = Engine.textEngine.SpawnSession(Engine.textEngine.CreateSessionSettings(), Engine.secretKey)
    }

    override fun delete() {
        Log.e("myapp.TextUniSession", "<<< delete session")
        session.delete()
    }

    override suspend fun process(bitmap: Bitmap): Boolean {
        _visualization.frameSize = bitmap.getSize()
        val img = ImageFactory.imageFromBitmap(bitmap)
        session.ProcessImage(img)
        img.Clear()
        return session.GetCurrentResult().GetChunksCount() > 0
    }

    override fun hasRFID(docType: String) = false

    override fun checkNfc(nfcData: CheckNfcData): CheckNfcStatus {
        throw NotImplementedError("processNfc is not implemented in text engine")
    }

    override fun saveResult(): Any? {
        val result = session.GetCurrentResult()
        val chunks = (0 until result.GetChunksCount()).map {
            TextResultChunk(result.GetChunk(it).GetOcrString().GetFirstString().GetCStr())
        }
        return if (chunks.isEmpty()) null else linkedMapOf("default" to chunks)
    }
}
