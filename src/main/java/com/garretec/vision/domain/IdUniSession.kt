/*
 * Wraps an ID recognition session behind `UniSession`. Construction builds session settings from
 * the target and the photo flag, then spawns the session with a callback that forwards to a
 * `VisualizationImpl`. Each `process` call feeds one bitmap to the session, times it, and reads
 * the latest result back from that callback; the session is done once that result is terminal.
 * `saveResult` parses the same latest result when it has a document type. The top-level helpers
 * configure the settings (`prepareForSession`) and turn detected quadrangles into `Quad` sets.
 */
package com.garretec.vision.domain

import android.graphics.Bitmap
import android.util.Log
import com.garretec.common.Quadrangle
import com.garretec.engine.Quad
import com.garretec.engine.QuadPoint
import com.garretec.engine.VisualizationImpl
import com.garretec.engine.id.IdCallback
import com.garretec.engine.id.parse
import com.garretec.id.IdResult
import com.garretec.id.IdSession
import com.garretec.id.IdSessionSettings
import com.garretec.unified_engine.CheckNfcData
import com.garretec.unified_engine.CheckNfcStatus
import com.garretec.unified_engine.UniSession
import com.garretec.unified_engine.UniTarget
import com.garretec.utils.Settings
import com.garretec.utils.getSize
import com.garretec.vision.App
import com.garretec.vision.helpers.Engine

private const val TAG = "myapp.IdUniSession"

class IdUniSession(target: UniTarget, photo: Boolean) : UniSession {
    private var processTime: Long = 0
    private var frameNumber = 0
    override val visualization: VisualizationImpl
    override fun hasRFID(docType: String): Boolean {
        // True only when the engine's document info reports exactly 1 for RFID support; the answer
        // is logged each time.
        return (idSettings.GetDocumentInfo(docType).HasRFID() == 1).also {
            Log.w(TAG, "hasRFID  $docType  =>  $it")
        }
    }

    override fun checkNfc(nfcCheckData: CheckNfcData): CheckNfcStatus {
        return CheckNfcStatus.Success("passed", "passed")
    }

    override fun delete() {
        Log.e(TAG, "<<< delete session")
        // Releases the underlying engine session created in the second init block.
        idSession.delete()
    }

    /**
     * Created first because the callback below binds its `onPrimary` and `onSecondary` methods,
     * and `visualization` is assigned from it.
     */
    val _visualization = VisualizationImpl()

    val callback = IdCallback(_visualization::onPrimary, _visualization::onSecondary)

    init {
        visualization = _visualization
        Log.e(TAG, ">>> create session")
    }

    /**
     * Must stay declared above the second init block, since property initializers and init blocks
     * run in textual order and that block reads `idSettings`.
     */
    private val idSettings = Engine.idEngine.CreateSessionSettings();
    private val idSession: IdSession

    init {
        prepareForSession(idSettings, target, photo)
        // The session reports results through `callback`, which is why `process` and `saveResult`
        // read the result from the callback rather than from the session.
        idSession = Engine.idEngine.SpawnSession(idSettings, Engine.secretKey, callback)
    }

    private var statPrinted: Boolean = false

    override suspend fun process(bitmap: Bitmap): Boolean {
        // Updated on every frame before `Process`, so the visualization always holds the current
        // frame's dimensions.
        _visualization.frameSize = bitmap.getSize()

        frameNumber++
        val img = ImageFactory.imageFromBitmap(bitmap)
        // Timing covers only the engine call, not bitmap conversion or cleanup.
        val pts = System.currentTimeMillis()
        idSession.Process(img)
        processTime = System.currentTimeMillis() - pts
        // The image is cleared right after processing; only the callback's result is used
        // afterwards.
        img.Clear()
        val idResult = callback.getIdResult()
        // A missing result counts as not completed, so the caller keeps sending frames.
        val completed = idResult?.GetIsTerminal() ?: false
        val documentType = idResult?.GetDocumentType()
        Log.w(TAG, "process, frame #$frameNumber time: $processTime document type: $documentType   terminal: $completed")
        if (documentType != null && documentType.isNotEmpty()) {
            // Print the processing time only once, for the first frame with a recognized document type
            if (!statPrinted) {
                statPrinted = true
                val stat = "Process time${processTime}"
                println(stat)
            }
        }

        return completed
    }

    /**
     * Returns null both when no result exists yet and when no document type was recognized;
     * otherwise it returns the parsed result.
     */
    override fun saveResult(): Any? {
        Log.w(TAG, "============= saveResult");
        val idResult = callback.getIdResult()
        if (idResult != null && idResult.GetDocumentType().isNotEmpty()) {
            return parse(idResult)
        } else return null
    }

}

/**
 * Each template detection quadrangle becomes one `Quad` in a hash set. If any engine call throws,
 * the error is logged and the quads collected so far are returned.
 */
fun quadsByIdResult(result: IdResult): Set<Quad> {
    val points = hashSetOf<Quad>()
    fun add(quadrangle: Quadrangle) {
        points.add(quadrangle.toQuad())
    }
    try {
        for (i in 0 until result.GetTemplateDetectionResultsCount()) {
            add(result.GetTemplateDetectionResult(i).GetQuadrangle())
        }
        for (i in 0 until result.GetTemplateSegmentationResultsCount()) {
            result.GetTemplateSegmentationResult(i)
        }

    } catch (e: Exception) {
        Log.e(TAG, "quads calculation error " + e.message)
        e.printStackTrace()
    }
    return points
}

/**
 * Configures `sessionSettings` in place from app settings and the target. The mode is remapped for
 * photo sessions before use, and the enabled document types are replaced by the entries of
 * `target.mask`.
 */
internal fun prepareForSession(sessionSettings: IdSessionSettings, target: UniTarget, photo: Boolean) {
    val settings: Settings = App.settings
    val mode = target.mode
    val mask = target.mask
    // Photo sessions use the single-shot variant of the mode
    when (true) {
        // `when (true)` picks this branch when `photo` is true. For example, "default" becomes
        // "singleshot", "face_control" stays unchanged, and "passport" would become
        // "passport-singleshot".
        photo -> when (mode) {
            "default" -> "singleshot"
            "face_control" -> mode
            else -> mode + "-singleshot"
        }
        else -> mode
    }.also { mode ->
        sessionSettings.SetOption("common.extractTemplateImages", "true")
        sessionSettings.SetOption("common.anyPassportMrzRequired", "true")
        sessionSettings.SetOption("common.sessionTimeout", settings.getIntAsString("sessionTimeout"))
        sessionSettings.SetOption("common.computeMetrics", settings.getBooleanAsString("computeMetrics"))
        sessionSettings.SetOption("common.ignoreInternalTerminality", settings.getBooleanAsString("ignoreInternalTerminality"))
        // This compares the remapped mode, which is "face_control" both with and without photo.
        if (mode == "face_control") {
            sessionSettings.SetOption("common.selfieWithPassportEnabled", "true")
            sessionSettings.SetOption("common.faceControlCheckEnabled", "true")
            sessionSettings.SetOption("common.reflectionEnabled", "true")
        }
        // Barcode options are applied only when the whole mask equals "barcode", not when it
        // merely contains it.
        if (mask == "barcode") {
            sessionSettings.SetOption("common.barcodeRoiDetectionMode", settings.getString("roimode"))
            sessionSettings.SetOption("common.barcodeEffortLevel", settings.getString("effortMode"))
            sessionSettings.SetOption("common.barcodeMaxNumberPerFrame", settings.getIntAsString("maxBarcode"))
            sessionSettings.SetOption("common.barcodeAllowedSymbologies", settings.getStringSetAsString("barcode_types"))
        }
        sessionSettings.SetOption("common.enableForensics", "false")

        sessionSettings.SetCurrentMode(mode)
        // All types are removed with "*" first, so only the mask entries stay enabled. For
        // example, "a;b" enables a and b; a trailing ";" passes an empty entry through unchanged.
        sessionSettings.RemoveEnabledDocumentTypes("*")
        mask.split(";").forEach {
            sessionSettings.AddEnabledDocumentTypes(it)
        }
    }
}

/**
 * Reads corner points 0 to 3 in order and converts their coordinates to floats.
 */
fun Quadrangle.toQuad(): Quad = Quad((0 until 4).map { GetPoint(it).let { pt -> QuadPoint(pt.x.toFloat(), pt.y.toFloat()) } })
