/*
 * Wraps one document-recognition session. The constructor sets it up for the frame's mode and
 * document types. processImage feeds camera frames into it and publishes the outlines of detected
 * objects on resultFlow. buildResult turns the session's current result into an HTML page. Each
 * processImage call registers the image and processes it as the next page number, so buildResult
 * reflects every frame processed so far in this session. closeSession deletes the underlying
 * session, which all other methods use.
 */
package app.doc

import android.text.TextUtils
import android.util.Log
import app.common.SettingsPanel
import app.engine.EngineFactory
import app.processing.DetectedPolygon
import app.processing.DetectionFrame
import app.processing.PointValue
import app.processing.ProcessingResultValue
import app.processing.Processor
import com.garretec.common.Image
import com.garretec.common.Size
import com.garretec.doc.DocDocumentInfo
import com.garretec.doc.DocProcessingSettings
import com.garretec.doc.DocSession
import com.garretec.doc.DocSessionSettings
import com.garretec.vision.App
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.math.max

class DocUniSession(target: DetectionFrame) : Processor {

    private val mode: String
    /**
     * Replaced by a new object on each processImage call, so the one created in init is only a
     * first value.
     */
    private lateinit var docProcessingSettings: DocProcessingSettings

    override val optionalFlow: StateFlow<Set<DetectedPolygon>>?
        get() = null
    /**
     * Starts as an empty set, and processImage emits the polygon set of each frame. As a
     * StateFlow, it does not pass a set equal to the current one on to collectors.
     */
    override val resultFlow = MutableStateFlow<Set<DetectedPolygon>>(emptySet())

    /**
     * Page number for the next processed frame. It starts at 1 and goes up by one per processImage
     * call, so the third frame is processed as page 3.
     */
    private var pageNumber = 1

    private val settings: DocSessionSettings
    private val session: DocSession

    init {
        Log.e("myapp.DocUniSession", ">>> create session")
        mode = target.mode
        settings = EngineFactory.docEngine.CreateSessionSettings()
        settings.SetCurrentMode(mode)
        // Clears every enabled type first, so only the types listed in target.input stay enabled.
        settings.RemoveEnabledDocumentTypes("*")
        // target.input is split on ';' and trailing empty pieces are dropped, so "a;b;" enables a
        // and b.
        for (enabledType in target.input.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) settings.AddEnabledDocumentTypes(enabledType)
        session = EngineFactory.docEngine.SpawnSession(settings, "YOUR_SIGNATURE")
        docProcessingSettings = session.CreateProcessingSettings()
    }

    override fun closeSession() {
        Log.e("myapp.DocUniSession", "<<< delete session")
        session.delete()
    }

    /**
     * Looks up the document info for the first document's "type" attribute. Gives null when the
     * result has no document or when that document has no type attribute.
     */
    private fun currentDocumentInfo(): DocDocumentInfo? =
        if (
            session.GetCurrentResult().GetDocumentsCount() != 0
            && session.GetCurrentResult().DocumentsBegin().GetDocument().HasAttribute("type")
        ) {
            settings.GetDocumentInfo(session.GetCurrentResult().DocumentsBegin().GetDocument().GetAttribute("type"))
        } else null

    /**
     * Returns null when no document was found, except in the two crop modes, which always return a
     * result, possibly without text.
     */
    override fun buildResult(): ProcessingResultValue? {
        val result = TextResult()

        val currentDocResult = session.GetCurrentResult()
        Log.w("myapp.DocUniSession", "Process doc image result " + currentDocResult.GetDocumentsCount())
        if (currentDocResult.GetDocumentsCount() > 0 || mode == "crop" || mode == "crop_advanced") {
            val docInfo = currentDocumentInfo()
            val activity = App.instance
            run {
                SettingsPanel.getInstance().findElement("embedTextPDF")
                SettingsPanel.getInstance().findElement("colourLayerPDF")

                Log.d("myapp.DocResultStorage", "addResult")

                var output = "<body style=\"background-color:#0e1c2c;color:#00b09a\">"
                // Crop modes show the final cropped image instead of fields. The first template
                // collection that holds objects triggers the image and ends the search.
                if (mode == "crop" || mode == "crop_advanced") {
                    val graphStruct = currentDocResult.GetGraphicalStructure()
                    val part = graphStruct.ObjectsCollectionsBegin()
                    while (true) {
                        // No template collection found: the result carries no text
                        if (part.Equals(graphStruct.ObjectsCollectionsEnd())) return result
                        if (part.GetObjectsCollection().ObjectType() == "template" && part.GetObjectsCollection().GetObjectsCount() > 0) {
                            val section = currentDocResult.GetGraphicalStructure()
                                .GetViewsCollection().ViewsSlice("final").run {
                                    // Only the current view of the "final" slice is used, and only
                                    // if the slice is not already finished.
                                    if (!Finished()) {
                                        GetView().GetImage().run image@{
                                            // An image whose longer side exceeds 2400 is replaced
                                            // by a resized copy built with a Size capped at 2400;
                                            // smaller images are embedded as they are.
                                            val resized = if (max(GetWidth(), GetHeight()) > 2400) Size().run {
                                                CloneResized(if (GetWidth() > GetHeight()) Size(2400, GetHeight() * 2400 / GetWidth()) else Size(GetWidth() * 2400 / GetHeight(), 2400))
                                            } else this@image
                                            // The image is inlined as base64 JPEG data, so the
                                            // page needs no separate file.
                                            output += "<div>" +
                                                    "<img width=100% src=\"data:image/jpeg;base64, " +
                                                    resized.GetBase64String().GetCStr() +
                                                    "\" />" +
                                                    "</div>"
                                        }
                                    }
                                }
                            output += "</body>"
                            break
                        }
                        part.Advance()
                    }
                } else {
                    // Without a document, only a not-found heading is written. Otherwise the page
                    // gets names, attributes, barcodes, text fields and tables, each section only
                    // when it has entries, with every value HTML-escaped.
                    if (currentDocResult.GetDocumentsCount() == 0) {
                        output += "<h1>Document not found</h1>"
                    } else {
                        val document = currentDocResult.DocumentsBegin().GetDocument()
                        // The local and the general document name each get their own heading, and
                        // only when non-empty.
                        if (docInfo != null && docInfo.GetDocumentNameLocal().isNotEmpty()) output += "<h2 align=\"center\">" + TextUtils.htmlEncode(docInfo.GetDocumentNameLocal()) + "</h2>"
                        if (docInfo != null && docInfo.GetDocumentName().isNotEmpty()) output += "<h2 align=\"center\">" + TextUtils.htmlEncode(docInfo.GetDocumentName()) + "</h2>"
                        if (document.GetAttributesCount() > 0) {
                            output += "<h1>Attributes</h1>"
                            val attribute = document.AttributesBegin()
                            while (!attribute.Equals(document.AttributesEnd())) {
                                output += "<p>" + TextUtils.htmlEncode(attribute.GetKey()) + ": <span style='color:white'>" + TextUtils.htmlEncode(attribute.GetValue()) + "</span></p>"
                                attribute.Advance()
                            }
                        }
                        if (document.GetBarcodeFieldsCount() > 0) {
                            output += "<h1>Barcodes</h1>"
                            val field = document.BarcodeFieldsBegin()
                            while (!field.Equals(document.BarcodeFieldsEnd())) {
                                output += "<p>" + TextUtils.htmlEncode(field.GetKey()) + ": <span style='color:white'>" +
                                        TextUtils.htmlEncode(field.GetField().GetDecodedString().GetCStr()) + "</span></p>"
                                field.Advance()
                            }
                        }
                        if (document.GetTextFieldsCount() > 0) {
                            output += "<hr><h1>Fields</h1>"
                            val field = document.TextFieldsBegin()
                            while (!field.Equals(document.TextFieldsEnd())) {
                                // Only the first OCR string of each text field is shown.
                                output += "<p>" + TextUtils.htmlEncode(field.GetField().GetBaseFieldInfo().GetName()) + ": <span style='color:white'>" +
                                        TextUtils.htmlEncode(field.GetField().GetOcrString().GetFirstString()
                                            .GetCStr()) + "</span></p>"
                                field.Advance()
                            }
                        }
                        if (document.GetTableFieldsCount() > 0) {
                            output += "<hr><h1>Tables</h1>"
                            val table = document.TableFieldsBegin()
                            while (!table.Equals(document.TableFieldsEnd())) {
                                val tableName = table.GetField().GetBaseFieldInfo().GetName()
                                output += "<div style=\"overflow-x:auto;\">"
                                output += "<table width=\"100%\" border=\"1\" cellspacing=\"2\" cellpadding=\"2\">"
                                // Rows and columns are walked by index, up to the table's reported
                                // row and column counts.
                                for (i in 0 until table.GetField().GetRowsCount()) {
                                    output += "<tr>"
                                    for (j in 0 until table.GetField().GetColsCount()) {
                                        val multicol =
                                            table.GetField().GetCell(i, j).GetBaseFieldInfo().GetAttribute("multicol")
                                        // Cells whose multicol attribute is "0" are left out. Any
                                        // other value is written as that cell's colspan.
                                        if (multicol != "0") {
                                            output += "<td colspan=" + multicol +
                                                    "><span style='color:white'>" + TextUtils.htmlEncode(table.GetField()
                                                .GetCell(i, j).GetOcrString()
                                                .GetFirstString().GetCStr()) + "</span></td>"
                                        }
                                    }
                                    output += "</tr>"
                                }
                                output += "</table><br>"
                                table.Advance()
                            }
                        }
                    }
                    output += "</body></html>"
                }

                result.text = output
            }
        } else {
            return null
        }
        return result
    }

    /**
     * Returns true after each frame. Detections are passed on through resultFlow rather than
     * through the return value.
     */
    override suspend fun processImage(image: Image): Boolean {
        Log.w("myapp.DocUniSession", "Process doc image")

        var pointsPolygon: ArrayList<PointValue>
        val objects = HashSet<DetectedPolygon>()

        // The frame id returned here links this image to its processing settings. It is also used
        // below to keep only this frame's objects.
        val frameId = session.RegisterImage(image)
        Log.w("myapp.DocUniSession", "processDocImage, pageNumber: $pageNumber  frameId: $frameId")
        docProcessingSettings = session.CreateProcessingSettings()
        docProcessingSettings.SetCurrentSourceID(frameId)
        // The page number is passed as a string option and then incremented, so the next frame is
        // processed as the following page.
        docProcessingSettings.SetOption("page_number", (pageNumber).toString())
        pageNumber++

        Log.d("myapp.DocUniSession", "processDocImage, Start processing")
        session.Process(docProcessingSettings)
        Log.d("myapp.DocUniSession", "processDocImage, End processing")

        session.GetCurrentResult()?.GetGraphicalStructure()?.run {
            val objectCollection = ObjectsCollectionsBegin()
            while (!objectCollection.Equals(ObjectsCollectionsEnd())) {
                val objectCollectionNext = objectCollection.GetObjectsCollection()

                // Collections belonging to other frames are skipped, so only this image's objects
                // become polygons.
                if (frameId == objectCollectionNext.GetFrameID()) {

                    val basicObjectBegin = objectCollectionNext.BasicObjectsBegin()
                    while (!basicObjectBegin.Equals(objectCollectionNext.BasicObjectsEnd())) {
                        val objectGeometry =
                            basicObjectBegin.GetBasicObject().GetBaseObjectInfo().GetGeometry()
                        // A new list for each object, so the points of different objects are never
                        // mixed.
                        pointsPolygon = arrayListOf()
                        for (i in 0 until objectGeometry.GetPointsCount()) {
                            val point = objectGeometry.GetPoint(i)
                            pointsPolygon.add(PointValue(point.getX().toFloat(), point.getY().toFloat()))
                        }
                        objects.add(DetectedPolygon(pointsPolygon))
                        basicObjectBegin.Advance()
                    }
                }
                objectCollection.Advance()
            }
        }

        // Emitted even when empty, so an empty set replaces the previous frame's polygons in the
        // flow.
        resultFlow.emit(objects)
        return true
    }
}
