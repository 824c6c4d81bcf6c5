/*
 * Wraps a document-engine session behind the UniSession interface. The constructor enables only
 * the document types listed in the target's semicolon-separated mask for the target's mode, then
 * spawns the session and creates its processing settings. Each process call replaces those
 * settings, runs the engine on the bitmap and keeps the bitmap. saveResult, getDocumentInfo and
 * parseQuads all read the session's current result. NFC checks always throw, and hasRFID always
 * answers false.
 */
package com.garretec.vision.domain

import android.graphics.Bitmap
import android.util.Log

import com.garretec.doc.DocDocumentInfo
import com.garretec.doc.DocProcessingSettings
import com.garretec.doc.DocResult
import com.garretec.doc.DocSession
import com.garretec.doc.DocSessionSettings
import com.garretec.engine.Quad
import com.garretec.engine.QuadPoint
import com.garretec.engine.VisualizationImpl
import com.garretec.unified_engine.CheckNfcData
import com.garretec.unified_engine.CheckNfcStatus
import com.garretec.unified_engine.UniSession
import com.garretec.unified_engine.UniTarget
import com.garretec.utils.getSize
import com.garretec.vision.App
import com.garretec.vision.helpers.Engine

class DocUniSession(target: UniTarget) : UniSession {
    val mode: String
    /**
     * Assigned in init and replaced on every process call, so it is set before any later use.
     */
    lateinit var docProcessingSettings: DocProcessingSettings
    val docSettings: DocSessionSettings
    val session: DocSession


    val _visualization = VisualizationImpl()
    override val visualization: VisualizationImpl
        get() {
            return _visualization
        }

    init {
        Log.e("myapp.DocUniSession", ">>> create session,  (mode:mask)  " + target.mode + " : " + target.mask)

        mode = target.mode
        val mask = target.mask

        docSettings = Engine.docEngine.CreateSessionSettings()
        docSettings.SetCurrentMode(mode)
        // The wildcard removal runs first so that only the types named in the mask stay enabled.
        docSettings.RemoveEnabledDocumentTypes("*")
        // Only trailing empty entries are dropped: "a;b;" gives a and b, and an empty mask adds
        // nothing, but "a;;b" still passes an empty type.
        mask.split(";").dropLastWhile { it.isEmpty() }.toTypedArray()
            .forEach { docSettings.AddEnabledDocumentTypes(it) }

        // создание сессии и настроек обработки
        session = Engine.docEngine.SpawnSession(docSettings, Engine.secretKey)

        // Must follow SpawnSession, since the processing settings come from the spawned session.
        createProcessingSettings()

    }

    /**
     * Bitmaps in processing order, passed to the result storage by saveResult.
     */
    private val _processedImages = ArrayList<Bitmap>()
    override fun checkNfc(nfcData: CheckNfcData): CheckNfcStatus {
        // TODO DOC ENGINE HAS NO method ProcessNfc
        throw NotImplementedError("processNfc is not implemented in doc engine")
    }

    override fun hasRFID(docType: String) = false
    val processedImages: List<Bitmap> get() = _processedImages


    var pageNumber = 0

    private fun createProcessingSettings() {
        docProcessingSettings = session.CreateProcessingSettings()
    }


    /**
     * Sets the current page number and then advances it, so the first call writes 0.
     */
    private fun addPage() {
        docProcessingSettings.SetOption("page_number", pageNumber.toString())
        pageNumber++
    }

    override fun delete() {
        Log.e("myapp.DocUniSession", "<<< delete session")
        session.delete()
    }

    override fun saveResult(): Any? {
        val storage = DocResultStorage()
        val result: DocResult = session.GetCurrentResult()
        Log.w("myapp.DocUniSession", "Process doc image result " + result.GetDocumentsCount())
        // Crop modes store a result even when no document was found; other modes return null in
        // that case.
        val shouldStore = result.GetDocumentsCount() > 0 || (mode == "crop" || mode == "crop_advanced")

        if (shouldStore) {
            storage.addResult(result,
                mode,
                docSettings,
                this.processedImages,
                App.settings.getBoolean("embedTextPDF"),
                App.settings.getBoolean("colourLayerPDF")
            )
            return storage
        }
        return null
    }

    /**
     * Looks only at the first document, and returns null when there are no documents or the first
     * one lacks a type attribute.
     */
    fun getDocumentInfo(): DocDocumentInfo? {
        return if (session.GetCurrentResult().GetDocumentsCount() != 0
            && session.GetCurrentResult().DocumentsBegin().GetDocument().HasAttribute("type")) {
                val docType = session.GetCurrentResult().DocumentsBegin().GetDocument().GetAttribute("type")
                this.docSettings.GetDocumentInfo(docType)
        }
        else null
    }

    override suspend fun process(bitmap: Bitmap): Boolean {
        Log.w("myapp.DocUniSession", "Process doc image")
        _visualization.frameSize = bitmap.getSize()
        // Fresh settings per frame, so options set on the previous settings object are not carried
        // over.
        createProcessingSettings()
        addPage()

        val image = ImageFactory.imageFromBitmap(bitmap)
        Log.d("myapp.DocUniSession", "processDocImage, Start processing")
        session.ProcessImage(image, docProcessingSettings)
        Log.d("myapp.DocUniSession", "processDocImage, End processing")
        // Only the engine image is cleared; the bitmap itself is kept for saveResult.
        image.Clear()
        _processedImages.add(bitmap)
        return true
    }

    /**
     * Walks every object collection, keeps those whose frame ID equals frameId, and turns each
     * basic object's geometry points into one Quad; an absent result or graphical structure yields
     * an empty set.
     */
    private fun parseQuads(frameId: Int): Set<Quad> {
        val quads = HashSet<Quad>()

        val results = session.GetCurrentResult()
        if (null != results) {
            val graphicalStructure = results.GetGraphicalStructure()
            if (null != graphicalStructure) {
                val collIt = graphicalStructure.ObjectsCollectionsBegin()
                while (!collIt.Equals(graphicalStructure.ObjectsCollectionsEnd())) {
                    val coll = collIt.GetObjectsCollection()
                    if (frameId == coll.GetFrameID()) {
                        val objIt = coll.BasicObjectsBegin()
                        while (!objIt.Equals(coll.BasicObjectsEnd())) {
                            val geom = objIt.GetBasicObject().GetBaseObjectInfo().GetGeometry()
                            val points = ArrayList<QuadPoint>()
                            val pcnt = geom.GetPointsCount()
                            // The range is exclusive, so a geometry with zero points yields a Quad
                            // with an empty point list.
                            for (pIndex in 0..< pcnt) {
                                val pt = geom.GetPoint(pIndex)
                                points.add(QuadPoint(pt.x.toFloat(), pt.y.toFloat()))
                            }

                            quads.add(Quad(points))

                            objIt.Advance()
                        }
                    }

                    collIt.Advance()
                }
            }
        }

        return quads
    }
}
