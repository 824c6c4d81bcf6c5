/*
 * The first document of a doc engine result as the result screen shows it: its names, attributes,
 * barcodes and text fields, rendered as an HTML page. parse reads the result, fillNames adds the
 * document's names from the session settings, toHtml renders it.
 */
package com.garretec.engine.doc

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.garretec.doc.DocResult
import com.garretec.doc.DocSessionSettings
import com.garretec.vision.R

/**
 * Pairs keep the engine's iteration order; name and nameLocal stay empty until fillNames copies
 * them in.
 */
data class DocResultData(
    val type: String?,
    val attributes: List<Pair<String, String>>,
    val barcodes: List<Pair<String, String>>,
    val fields: List<Pair<String, String>>,
    val scenes: List<Bitmap>,
    val name: String = "",
    val nameLocal: String = ""
)

fun parse(result: DocResult, scenes: List<Bitmap>): DocResultData {
    /**
     * With no documents, type is null, which toHtml renders as the not-found heading.
     */
    if (result.GetDocumentsCount() == 0) return DocResultData(null, emptyList(), emptyList(), emptyList(), scenes)
    /**
     * Only the first document is read; any others in the result are ignored.
     */
    val document = result.DocumentsBegin().GetDocument()
    val attributes = ArrayList<Pair<String, String>>()
    val attribute = document.AttributesBegin()
    while (!attribute.Equals(document.AttributesEnd())) {
        attributes.add(attribute.GetKey() to attribute.GetValue())
        attribute.Advance()
    }
    val barcodes = ArrayList<Pair<String, String>>()
    val barcode = document.BarcodeFieldsBegin()
    while (!barcode.Equals(document.BarcodeFieldsEnd())) {
        barcodes.add(barcode.GetKey() to barcode.GetField().GetDecodedString().GetCStr())
        barcode.Advance()
    }
    val fields = ArrayList<Pair<String, String>>()
    val field = document.TextFieldsBegin()
    while (!field.Equals(document.TextFieldsEnd())) {
        // Each text field is keyed by its name and keeps only its first OCR string.
        fields.add(field.GetField().GetBaseFieldInfo().GetName() to field.GetField().GetOcrString().GetFirstString().GetCStr())
        field.Advance()
    }
    /**
     * type stays null when the document has no type attribute, and fillNames then leaves the data
     * unchanged.
     */
    val type = if (document.HasAttribute("type")) document.GetAttribute("type") else null
    return DocResultData(type, attributes, barcodes, fields, scenes)
}

fun fillNames(data: DocResultData, settings: DocSessionSettings): DocResultData {
    // A null type returns the data as it is before the settings are asked; otherwise a copy
    // carries both names.
    val info = settings.GetDocumentInfo(data.type ?: return data)
    return data.copy(name = info.GetDocumentName(), nameLocal = info.GetDocumentNameLocal())
}

fun DocResultData.toHtml(context: Context): String {
    // The page uses fixed dark-background styling; rows below adds nothing for an empty list, so
    // an empty section gets no heading.
    val html = StringBuilder("<html><body style=\"background-color:#0e1c2c;color:#00b09a\">")
    fun rows(title: String, rows: List<Pair<String, String>>) {
        if (rows.isEmpty()) return
        html.append("<h1>").append(title).append("</h1>")
        // Keys and values are HTML-encoded, so engine text can't inject markup; the section titles
        // are fixed strings.
        rows.forEach { (key, value) ->
            html.append("<p>").append(TextUtils.htmlEncode(key)).append(": <span style='color:white'>")
                .append(TextUtils.htmlEncode(value)).append("</span></p>")
        }
    }
    if (type == null) {
        html.append("<h1>").append(TextUtils.htmlEncode(context.getString(R.string.doc_not_found))).append("</h1>")
    } else {
        // The local name is shown before the other, and empty names are skipped, so a document
        // with neither shows no name heading.
        listOf(nameLocal, name).filter { it.isNotEmpty() }.forEach {
            html.append("<h2 align=\"center\">").append(TextUtils.htmlEncode(it)).append("</h2>")
        }
        rows("Attributes", attributes)
        rows("Barcodes", barcodes)
        rows("Fields", fields)
    }
    return html.append("</body></html>").toString()
}
