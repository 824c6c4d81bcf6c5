/*
 * Flattens a code-recognition engine result into per-object maps of field name to value,
 * acceptance flag, image flag and attributes, and serves lookups on them by object and field name.
 * addResult walks each object's attributes, fields and optional image, then rebuilds both maps in
 * display order and sets type to the comma-joined object types. The getters read only what the
 * latest addResult stored, so they return null or false before it has run or when a name does not
 * match. When metrics are requested, objects whose key contains codeMetricsPrefix are merged under
 * that single key.
 */
package com.garretec.vision.domain

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log

import com.garretec.code.CodeEngineResult
import com.garretec.common.Image

import java.util.TreeMap

class CodeResultStorage {
    companion object {
        private const val TAG = "myapp.CodeResultStorage"
    }

    /**
     * Holds one displayable entry. value is OCR text, a Base64 binary representation, or a Base64
     * image when isImage is true. attributes belong to the owning object, not to the field.
     */
    class FieldInfo(
        val value: String,
        val isAccepted: Boolean,
        val isImage: Boolean,
        val attributes: Map<String, String>
    ) {
        fun fieldValue(): String {
            return value
        }
    }

    /**
     * Comma-separated object types from the last addResult, excluding metric objects. It is null
     * before the first call and the empty string while addResult runs.
     */
    var type: String? = null
        private set

    /**
     * Substring that marks an object key as a metric. It is also the merged map key and always
     * sorts first.
     */
    var codeMetricsPrefix: String = "metric"

    private val names = mutableListOf<String>()

    /**
     * Maps object key to field name to FieldInfo. It starts as a TreeMap and is replaced by an
     * insertion-ordered LinkedHashMap after each addResult.
     */
    private var codeObjects: MutableMap<String, MutableMap<String, FieldInfo>> = TreeMap()

    /**
     * Maps object key to field names in the order the engine reported them, parallel to
     * codeObjects, so callers can list fields in that order.
     */
    private var codeObjectFileds: MutableMap<String, MutableList<String>> = TreeMap()

    /**
     * Exposes the live map, not a copy.
     */
    fun getCodeObjectFields(): Map<String, List<String>> = codeObjectFileds

    /**
     * computeMetrics decides whether metric objects are merged under codeMetricsPrefix or stored
     * under their own keys like any other object.
     */
    fun addResult(result: CodeEngineResult, decodeBarcode: Boolean, computeMetrics: Boolean, processTime: Long) {
        Log.d(TAG, "addResult")
        codeObjects.clear()
        codeObjectFileds.clear()
        names.clear()
        type = ""
        val types = hashSetOf<String>()
        val objectIt = result.ObjectsBegin()
        while (!objectIt.Equals(result.ObjectsEnd())) {
            val fldNames = hashMapOf<String, FieldInfo>()
            val keyNames = mutableListOf<String>()
            val key = objectIt.GetKey()
            val value = objectIt.GetValue()
            // Metric objects do not contribute to the type summary.
            if (!key.contains(codeMetricsPrefix)) {
                types.add(value.GetTypeStr())
            }
            // One attribute map is built per object and shared by every FieldInfo of that object,
            // with the first and last frame numbers appended.
            val attributes = hashMapOf<String, String>()
            val attrIt = value.AttributesBegin()
            while (!attrIt.Equals(value.AttributesEnd())) {
                attributes[attrIt.GetKey()] = attrIt.GetValue()
                attrIt.Advance()
            }
            attributes["First frame"] = value.GetFirstDetectedFrame().toString()
            attributes["Last frame"] = value.GetLastUpdatedFrame().toString()
            val fieldIt = value.FieldsBegin()
            while (!fieldIt.Equals(value.FieldsEnd())) {
                val field = fieldIt.GetValue()
                // Defaults to the Base64 binary form; OCR text replaces it when the field has one.
                var fValue = field.GetBinaryRepresentation().GetBase64String().GetCStr()
                if (field.HasOcrStringRepresentation()) {
                    fValue = field.GetOcrString().GetFirstString().GetCStr()
                }
                names.add(field.Name())
                keyNames.add(field.Name())
                fldNames[field.Name()] = FieldInfo(fValue, field.IsAccepted(), false, attributes)
                fieldIt.Advance()
            }
            // The object's image becomes a pseudo-field named decoded bitmatrix, flagged as an
            // image. Each component is masked onto it before it is re-encoded to Base64.
            if (value.HasImage()) {
                names.add("decoded bitmatrix")
                keyNames.add("decoded bitmatrix")
                val image =
                    Image.FromBase64Buffer(value.GetImage().GetBase64String().GetCStr())
                val componentIt = value.ComponentsBegin()
                while (!componentIt.Equals(value.ComponentsEnd())) {
                    image.Mask(componentIt.GetValue(), 5)
                    componentIt.Advance()
                }
                val fValue = image.GetBase64String().GetCStr()
                fldNames["decoded bitmatrix"] =
                    FieldInfo(fValue, value.IsAccepted(), true, attributes)
            }
            // With metrics on, objects such as metric_a and metric_b are merged under the one key
            // so their fields show as a single object. putAll lets a later field with the same
            // name replace an earlier one.
            if (computeMetrics && key.contains(codeMetricsPrefix)) {
                if (codeObjects.containsKey(codeMetricsPrefix)) {
                    codeObjects[codeMetricsPrefix]!!.putAll(fldNames)
                    codeObjectFileds[codeMetricsPrefix]!!.addAll(keyNames)
                } else {
                    codeObjects[codeMetricsPrefix] = fldNames
                    codeObjectFileds[codeMetricsPrefix] = keyNames
                }
            } else {
                codeObjects[key] = fldNames
                codeObjectFileds[key] = keyNames
            }

            objectIt.Advance()
        }
        // Re-sorting replaces both TreeMaps with LinkedHashMaps that hold the custom order below.
        codeObjects = sortCodeObjects()
        codeObjectFileds = sortCodeObjectFileds()
        type = types.joinToString(", ")
    }

    /**
     * Puts codeMetricsPrefix first. Other keys are ordered by the key with its digits removed,
     * compared case-insensitively. When that text is equal, they are ordered by all the digits
     * joined into one integer, or -1 if there are none. So code2 sorts before code10, which plain
     * string order would reverse, and code sorts before code1.
     */
    private fun sortCodeObjects(): LinkedHashMap<String, MutableMap<String, FieldInfo>> {
        val sortedList = codeObjects.entries.sortedWith { a, b ->
            when {
                // Первым всегда идёт "metric"
                a.key == codeMetricsPrefix -> -1
                b.key == codeMetricsPrefix -> 1

                // Сравнение остальных ключей
                else -> {
                    val aNumber = a.key.replace("\\D+".toRegex(), "") // Извлекаем число
                    val bNumber = b.key.replace("\\D+".toRegex(), "")
                    val aText = a.key.replace("\\d+".toRegex(), "") // Извлекаем текст
                    val bText = b.key.replace("\\d+".toRegex(), "")

                    val aNum = if (aNumber.isEmpty()) -1 else aNumber.toInt()
                    val bNum = if (bNumber.isEmpty()) -1 else bNumber.toInt()

                    if (aText == bText) {
                        // Если текст одинаковый, сравниваем по числу
                        compareValues(aNum, bNum)
                    } else {
                        // Если текст разный, сравниваем по тексту
                        aText.compareTo(bText, ignoreCase = true)
                    }
                }
            }
        }
        val sortedMap = LinkedHashMap<String, MutableMap<String, FieldInfo>>()
        for ((key, value) in sortedList) {
            sortedMap[key] = value
        }

        return sortedMap
    }

    /**
     * Same ordering as sortCodeObjects, applied to the field-name lists, so both maps iterate
     * objects in the same order.
     */
    private fun sortCodeObjectFileds(): LinkedHashMap<String, MutableList<String>> {
        val sortedList = codeObjectFileds.entries.sortedWith { a, b ->
            when {
                // Первым всегда идёт "metric"
                a.key == codeMetricsPrefix -> -1
                b.key == codeMetricsPrefix -> 1

                // Сравнение остальных ключей
                else -> {
                    val aNumber = a.key.replace("\\D+".toRegex(), "") // Извлекаем число
                    val bNumber = b.key.replace("\\D+".toRegex(), "")
                    val aText = a.key.replace("\\d+".toRegex(), "") // Извлекаем текст
                    val bText = b.key.replace("\\d+".toRegex(), "")

                    val aNum = if (aNumber.isEmpty()) -1 else aNumber.toInt()
                    val bNum = if (bNumber.isEmpty()) -1 else bNumber.toInt()

                    if (aText == bText) {
                        // Если текст одинаковый, сравниваем по числу
                        compareValues(aNum, bNum)
                    } else {
                        // Если текст разный, сравниваем по тексту
                        aText.compareTo(bText, ignoreCase = true)
                    }
                }
            }
        }
        val sortedMap = LinkedHashMap<String, MutableList<String>>()
        for ((key, value) in sortedList) {
            sortedMap[key] = value
        }

        return sortedMap
    }

    fun getValue(objectName: String, fieldName: String): String? {
        // Returns null when either the object or the field is absent.
        return codeObjects[objectName]?.get(fieldName)?.fieldValue()
    }

    fun getAccepted(objectName: String, fieldName: String): Boolean {
        return codeObjects[objectName]?.get(fieldName)?.isAccepted ?: false
    }

    fun getIsImage(objectName: String, fieldName: String): Boolean {
        return codeObjects[objectName]?.get(fieldName)?.isImage ?: false
    }

    /**
     * Decodes only fields flagged as images. Non-image fields, missing entries and bytes that
     * BitmapFactory cannot decode all give null.
     */
    fun getImage(objectName: String, fieldName: String): Bitmap? {
        val fieldValue = if (getIsImage(objectName, fieldName)) {
            codeObjects[objectName]?.get(fieldName)?.fieldValue()
        } else {
            null
        }
        return fieldValue?.let {
            val byteArray = Base64.decode(it, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
        }
    }

    /**
     * Returns the object's shared attribute map, so every field of one object yields the same
     * entries.
     */
    fun getAttributes(objectName: String, fieldName: String): Map<String, String>? {
        return codeObjects[objectName]?.get(fieldName)?.attributes
    }
}
