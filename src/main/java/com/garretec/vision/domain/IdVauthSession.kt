/*
 * Wraps an ID video authentication session behind `UniSession`. It uses two callbacks: one for
 * recognition results and one for instructions and the session-ended state. Both forward to a
 * shared `VisualizationImpl`. Each `process` call sends a bitmap through `ProcessFrame` and
 * reports completion from the video authentication callback. `saveResult` parses the latest
 * recognition result when it has a document type. Settings are prepared by a private variant of
 * the option setup that has no photo remapping and no face-control options.
 */
package com.garretec.vision.domain

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.garretec.engine.VisualizationImpl
import com.garretec.engine.id.IdCallback
import com.garretec.engine.id.VaCallback
import com.garretec.engine.id.parse
import com.garretec.id.IdVideoAuthenticationSession
import com.garretec.id.IdVideoAuthenticationSessionSettings
import com.garretec.unified_engine.CheckNfcData
import com.garretec.unified_engine.CheckNfcStatus
import com.garretec.unified_engine.UniSession
import com.garretec.unified_engine.UniTarget
import com.garretec.utils.Settings
import com.garretec.utils.getSize
import com.garretec.vision.App
import com.garretec.vision.helpers.Engine

private const val TAG = "myapp.IdVauthSession"

class IdVauthSession(target: UniTarget, context: Context) : UniSession {
    private var processTime: Long = 0
    private var frameNumber = 0
    override val visualization: VisualizationImpl
    override fun hasRFID(docType: String): Boolean {
        return (vauthSettings.GetDocumentInfo(docType).HasRFID() == 1).also {
            Log.w(TAG, "hasRFID  $docType  =>  $it")
        }
    }

    override fun checkNfc(nfcData: CheckNfcData): CheckNfcStatus {
        return CheckNfcStatus.Success("passed", "passed")
    }

    override fun delete() {
        Log.e(TAG, "<<< delete session")
        session.delete()
    }

    val _visualization = VisualizationImpl()
    val idCallback = IdCallback(_visualization::onPrimary, _visualization::onSecondary)
    /**
     * Forwards instructions to the visualization; its session-ended flag also decides what
     * `process` returns.
     */
    val vaCallback = VaCallback(_visualization::onInstruction)

    init {
        visualization = _visualization
        Log.e(TAG, ">>> create session")
    }

    /**
     * Must stay above the init block that reads it, because initializers run in textual order;
     * both callbacks are already built by then.
     */
    private val vauthSettings = Engine.idEngine.CreateVideoAuthenticationSessionSettings()
    val session: IdVideoAuthenticationSession

    init {
        prepareForSession(vauthSettings, target)
        // The video authentication callback comes before the ID callback in this call.
        session = Engine.idEngine.SpawnVideoAuthenticationSession(vauthSettings, Engine.secretKey, vaCallback, idCallback)
    }

    private fun prepareForSession(sessionSettings: IdVideoAuthenticationSessionSettings, target: UniTarget) {
        val settings = App.settings as Settings
        val mode =  target.mode
        val mask = target.mask
        sessionSettings.SetOption("common.extractTemplateImages", "true")
        sessionSettings.SetOption("common.anyPassportMrzRequired", "true")
        sessionSettings.SetOption("common.sessionTimeout", settings.getIntAsString("sessionTimeout"))
        sessionSettings.SetOption("common.computeMetrics", settings.getBooleanAsString("computeMetrics"))
        sessionSettings.SetOption("common.ignoreInternalTerminality", settings.getBooleanAsString("ignoreInternalTerminality"))
        if (mask == "barcode") {
            sessionSettings.SetOption("common.barcodeRoiDetectionMode", settings.getString("roimode"))
            sessionSettings.SetOption("common.barcodeEffortLevel", settings.getString("effortMode"))
            sessionSettings.SetOption("common.barcodeMaxNumberPerFrame", settings.getIntAsString("maxBarcode"))
            sessionSettings.SetOption("common.barcodeAllowedSymbologies", settings.getStringSetAsString("barcode_types"))
        }
        sessionSettings.SetOption("common.enableForensics", "false")

        // The mode is used exactly as given by the target, without single-shot remapping.
        sessionSettings.SetCurrentMode(mode)
        sessionSettings.RemoveEnabledDocumentTypes("*")
        // Trailing empty entries are dropped, so "a;b;" enables a and b, and an empty mask enables
        // no types after the "*" removal.
        mask.split(";").toTypedArray().dropLastWhile { it.isEmpty() }.toTypedArray().forEach {
            sessionSettings.AddEnabledDocumentTypes(it);
        }
    }

    private var statPrinted: Boolean = false

    override suspend fun process(bitmap: Bitmap): Boolean {
        val frame = bitmap.getSize()
        // Set before `ProcessFrame` so the visualization holds the current frame's size.
        _visualization.setFrameSize(frame)
        frameNumber++
        Log.w(TAG, ">>>>>>>>>>>> process frame #$frameNumber")
        val img = ImageFactory.imageFromBitmap(bitmap)
        val pts = System.currentTimeMillis()
        session.ProcessFrame(img)
        processTime = System.currentTimeMillis() - pts
        img.Clear()
        idCallback.getIdResult()
        Log.w(TAG, "             process <<<<<<<<<<<")
        // Completion here depends on the session-ended flag, not on the terminality of the
        // recognition result.
        return vaCallback.getSessionEnded()
    }

    override fun saveResult(): Any? {
        Log.w(TAG, "============= saveResult")
        val idResult = idCallback.getIdResult()
        // Returns null if there is no result or no recognized document type.
        if (idResult != null && idResult.GetDocumentType().isNotEmpty()) {
            return parse(idResult)
        } else return null
    }
}
