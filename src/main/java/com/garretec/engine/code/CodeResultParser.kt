/*
 * Reads a code engine result into CodeResultData: each object with its type, its fields (text, or
 * the binary value in Base64), its image with the object's components masked, and its quad.
 */
package com.garretec.engine.code

import com.garretec.code.CodeEngineResult
import com.garretec.code.CodeObject
import com.garretec.engine.id.toBitmap
import com.garretec.vision.domain.toQuad

/**
 * Walks the objects with the begin/end iterator, keeping their order; an object without an image
 * gets null, and a missing quadrangle gives a null quad.
 */
fun parse(result: CodeEngineResult): CodeResultData {
    val objects = ArrayList<CodeObjectData>()
    val objectIt = result.ObjectsBegin()
    while (!objectIt.Equals(result.ObjectsEnd())) {
        val codeObject = objectIt.GetValue()
        objects.add(CodeObjectData(codeObject.GetTypeStr(), fields(codeObject), if (codeObject.HasImage()) image(codeObject) else null,
            codeObject.GetQuadrangle()?.toQuad()))
        objectIt.Advance()
    }
    return CodeResultData(objects)
}

private fun fields(codeObject: CodeObject): List<CodeObjectField> {
    val fields = ArrayList<CodeObjectField>()
    val fieldIt = codeObject.FieldsBegin()
    while (!fieldIt.Equals(codeObject.FieldsEnd())) {
        val field = fieldIt.GetValue()
        // A field with OCR text keeps only its first string; otherwise its binary value is stored
        // as Base64 text.
        val value = if (field.HasOcrStringRepresentation()) field.GetOcrString().GetFirstString().GetCStr()
            else field.GetBinaryRepresentation().GetBase64String().GetCStr()
        fields.add(CodeObjectField(field.Name(), value, field.IsAccepted()))
        fieldIt.Advance()
    }
    return fields
}

private fun image(codeObject: CodeObject) = codeObject.GetImage().let { image ->
    val componentIt = codeObject.ComponentsBegin()
    while (!componentIt.Equals(codeObject.ComponentsEnd())) {
        // Every component is masked on the object's image, with 5 passed to Mask, before the image
        // is turned into a Bitmap.
        image.Mask(componentIt.GetValue(), 5)
        componentIt.Advance()
    }
    toBitmap(image)
}
