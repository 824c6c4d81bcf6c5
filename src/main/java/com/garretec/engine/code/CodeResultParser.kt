/*
 * Reads a code engine result into CodeResultData: each object with its type, its fields (text, or
 * the binary value in Base64), its image with the object's components masked, and its quad.
 */
package com.garretec.engine.code

import com.garretec.code.CodeEngineResult
import com.garretec.code.CodeObject
import com.garretec.engine.id.toBitmap
import com.garretec.vision.domain.toQuad

fun parse(result: CodeEngineResult): CodeResultData {
    val objects = ArrayList<CodeObjectData>()
    val it = result.ObjectsBegin()
    while (!it.Equals(result.ObjectsEnd())) {
        val obj = it.GetValue()
        objects.add(CodeObjectData(obj.GetTypeStr(), fields(obj), if (obj.HasImage()) image(obj) else null,
            obj.GetQuadrangle()?.toQuad()))
        it.Advance()
    }
    return CodeResultData(objects)
}

private fun fields(obj: CodeObject): List<CodeObjectField> {
    val fields = ArrayList<CodeObjectField>()
    val it = obj.FieldsBegin()
    while (!it.Equals(obj.FieldsEnd())) {
        val field = it.GetValue()
        val value = if (field.HasOcrStringRepresentation()) field.GetOcrString().GetFirstString().GetCStr()
            else field.GetBinaryRepresentation().GetBase64String().GetCStr()
        fields.add(CodeObjectField(field.Name(), value, field.IsAccepted()))
        it.Advance()
    }
    return fields
}

private fun image(obj: CodeObject) = obj.GetImage().let { image ->
    val it = obj.ComponentsBegin()
    while (!it.Equals(obj.ComponentsEnd())) {
        image.Mask(it.GetValue(), 5)
        it.Advance()
    }
    toBitmap(image)
}
