/*
 * The fields of an ID result as the result screen shows them, and parse, which reads them out of
 * the engine's IdResult.
 */
package com.garretec.engine.id

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.garretec.common.Image
import com.garretec.id.IdCheckStatus
import com.garretec.id.IdImageFieldsMapIterator
import com.garretec.id.IdResult
import com.garretec.id.IdTextFieldsMapIterator

/**
 * isAccepted is copied from the field's base info, and ImageField and parse below keep the same
 * flag for each field.
 */
data class TextField(val key: String, val value: String, val isAccepted: Boolean)

data class ImageField(val key: String, val value: Bitmap, val isAccepted: Boolean)

data class CheckField(val key: String, val value: CheckStatus)

/**
 * UNDEFINED covers every engine check status other than passed and failed.
 */
enum class CheckStatus { PASSED, FAILED, UNDEFINED }

data class IdResultData(
    val docType: String,
    val textFields: List<TextField>,
    val imageFields: List<ImageField>,
    val forensicCheckFields: List<CheckField>,
    val forensicTextFields: List<TextField>,
    val forensicImageFields: List<ImageField>
)

/**
 * The forensic checks are read inline here. The four text and image lists come from the helpers
 * below, and each list keeps the engine's iteration order.
 */
fun parse(result: IdResult): IdResultData {
    val checks = ArrayList<CheckField>()
    val checkIt = result.ForensicCheckFieldsBegin()
    /**
     * End is fetched again on every pass and compared through Equals; Advance on the begin
     * iterator moves it until the two match, so an empty map gives an empty list.
     */
    while (!checkIt.Equals(result.ForensicCheckFieldsEnd())) {
        val status = when (checkIt.GetValue().GetValue()) {
            IdCheckStatus.IdCheckStatus_Passed -> CheckStatus.PASSED
            IdCheckStatus.IdCheckStatus_Failed -> CheckStatus.FAILED
            else -> CheckStatus.UNDEFINED
        }
        checks.add(CheckField(checkIt.GetKey(), status))
        checkIt.Advance()
    }
    return IdResultData(result.GetDocumentType(),
        textFields(result.TextFieldsBegin(), result.TextFieldsEnd()),
        imageFields(result.ImageFieldsBegin(), result.ImageFieldsEnd()),
        checks,
        textFields(result.ForensicTextFieldsBegin(), result.ForensicTextFieldsEnd()),
        imageFields(result.ForensicImageFieldsBegin(), result.ForensicImageFieldsEnd()))
}

private fun textFields(fieldIt: IdTextFieldsMapIterator, end: IdTextFieldsMapIterator): List<TextField> {
    val fields = ArrayList<TextField>()
    while (!fieldIt.Equals(end)) {
        val field = fieldIt.GetValue()
        // Only the first string of the field's OCR value is kept.
        fields.add(TextField(fieldIt.GetKey(), field.GetValue().GetFirstString().GetCStr(), field.GetBaseFieldInfo().GetIsAccepted()))
        fieldIt.Advance()
    }
    return fields
}

private fun imageFields(fieldIt: IdImageFieldsMapIterator, end: IdImageFieldsMapIterator): List<ImageField> {
    val fields = ArrayList<ImageField>()
    while (!fieldIt.Equals(end)) {
        val field = fieldIt.GetValue()
        fields.add(ImageField(fieldIt.GetKey(), toBitmap(field.GetValue()), field.GetBaseFieldInfo().GetIsAccepted()))
        fieldIt.Advance()
    }
    return fields
}

/**
 * The image's Base64 text is decoded to raw bytes, which BitmapFactory then decodes as a
 * compressed image.
 */
internal fun toBitmap(image: Image): Bitmap {
    val bytes = Base64.decode(image.GetBase64String().GetCStr(), Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}
