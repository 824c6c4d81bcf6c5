/*
 * Renders a document recognition result as HTML by parsing it with its scene bitmaps, filling
 * names from the session settings and rendering with the app instance. DocResultStorage keeps the
 * HTML of the session's latest result for the result screen.
 */
package com.garretec.vision.domain

import android.graphics.Bitmap
import com.garretec.doc.DocResult
import com.garretec.doc.DocSessionSettings
import com.garretec.engine.doc.fillNames
import com.garretec.engine.doc.parse
import com.garretec.engine.doc.toHtml
import com.garretec.vision.App

internal fun makeHtml(
    r: DocResult, sessionSettings: DocSessionSettings, scenes: List<Bitmap>
): String {
    // Any exception in these steps is turned into a minimal error page showing the exception text
    // instead of propagating.
    return try {
        val parsed = parse(r, scenes)
        val withNames = fillNames(parsed, sessionSettings)
        withNames.toHtml(App.instance)
    }
    catch (e: Exception) {
        "<html><body><h1>ERROR:</h1>$e</body></html>"
    }
}

class DocResultStorage {
    var html = ""
    var pdfResultBytes = ByteArray(0)

    fun addResult(result: DocResult, mode: String, docSettings: DocSessionSettings, processedImages: List<Bitmap>,
                  embedTextPDF: Boolean, colourLayerPDF: Boolean) {
        html = makeHtml(result, docSettings, processedImages)
    }
}
