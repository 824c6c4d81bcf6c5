/*
 * Adapts a code-engine session to the UniSession interface. The constructor takes default settings
 * from the shared engine, adjusts them for the target and photo mode through prepareForSession,
 * and spawns a session whose callback forwards primary and secondary visualization events. process
 * feeds each bitmap frame and reports whether the engine has reached a terminal state, and
 * saveResult parses the current result. delete releases the session and must be the last call.
 */
package com.garretec.vision.domain

import android.graphics.Bitmap
import android.util.Log

import com.garretec.code.CodeEngineSession
import com.garretec.code.CodeEngineSessionSettings
import com.garretec.engine.VisualizationImpl
import com.garretec.engine.code.CodeCallback
import com.garretec.engine.code.parse
import com.garretec.unified_engine.CheckNfcData
import com.garretec.unified_engine.CheckNfcStatus
import com.garretec.unified_engine.UniSession
import com.garretec.unified_engine.UniTarget
import com.garretec.utils.getSize
import com.garretec.vision.helpers.Engine

class CodeUniSession(target: UniTarget, photo: Boolean) : UniSession {
    private val session: CodeEngineSession
    val _visualization = VisualizationImpl()
    override val visualization = _visualization
    private val callback = CodeCallback(visualization::onPrimary, visualization::onSecondary)

    val codeSettings: CodeEngineSessionSettings

    init {
        Log.e("myapp.CodeUniSession", ">>> create session")
        // Settings must be prepared before SpawnSession, because the session is created from them.
        codeSettings = Engine.codeEngine.GetDefaultSessionSettings()
        prepareForSession(codeSettings, target, photo)
        session = Engine.codeEngine.SpawnSession(codeSettings, Engine.secretKey, null, callback)
    }
    override fun delete() {
        Log.e("myapp.CodeUniSession", "<<< delete session")
        session.delete()
    }

    override suspend fun process(bitmap: Bitmap): Boolean {
        // The frame size is recorded before processing so visualization coordinates match this
        // frame. The engine image is cleared as soon as Process returns.
        _visualization.frameSize = bitmap.getSize()
        val img = ImageFactory.imageFromBitmap(bitmap)
        val result = session.Process(img).also { img.Clear() }
        Log.w("myapp.CodeUniSession", "process result: " + result)
        return result.IsTerminal()
    }

    override fun hasRFID(docType: String): Boolean {
        return false
    }

    override fun checkNfc(nfcData: CheckNfcData): CheckNfcStatus {
        throw NotImplementedError("processNfc is not implemented in code engine")
    }

    override fun saveResult(): Any? {
        val result = session.GetCurrentResult()
        Log.w("myapp.CodeUniSession", "Process doc image result " + result.GetObjectCount())
        // An empty result yields null instead of a parsed object.
        if (result.GetObjectCount() == 0) {
            return null
        }
        return parse(result)
    }

}
