/*
 * Turns the engine list into a map from country to document masks. makeCountryList drops ignored
 * and code engines, reduces each engine's documents to masks, marks singleshot support, and then
 * groups the masks by country prefix.
 */
package com.garretec.vision.targets.id

import android.util.Log

object IdEngineData {

    private val skipModes = listOf("singleshot",
        "default",
        "extended",
        "extended-singleshot",
        "blr.passport.registration",
        "face_control")

    /*
        True if the mode contains none of the skipped mode names
     */
    fun isAutoselectionMode(mode : String) = !containsAnyOf(mode, skipModes)

    private val ignoreEngines = setOf("document_crop", "face")

    private val codeEngines = setOf("barcode", "card", "mrz", "rus_phone_lines", "card_number_lines")

    private val mergeTypes = listOf("type", "new", "old")

    /**
     * For these countries, four-part document names carry an extra segment at index 2, which is
     * dropped when building masks.
     */
    private val countriesWithStates = setOf("usa", "can", "aus", "mex", "are", "arg", "eue", "deu", "ind")

    fun makeCountryList(defaultEngines : List<InternalEngine>, singleshotEngineNames : List<String>?): Map<String, List<DocMask>> = run {
        val defaultEnginesParsed = defaultEngines.mapNotNull {
            if (ignoreEngines.contains(it.name) || codeEngines.contains(it.name))
                return@mapNotNull null
            // The country is the engine name before its first dot, so "deu.id" gives "deu"; a name
            // with no dot is used whole.
            val res = DefaultEngineParsed(it.name.substringBefore('.'), reduceDocumentsToMasks(it.documents))
            // An engine whose name starts with a dot, or whose documents yield no masks, is logged
            // and skipped.
            if (res.country.isEmpty() || res.masks.isEmpty()) {
                Log.e("myapp.IdEngineTargets", "Error: Cannot parse: $it")
                null
            } else {
                it.name to res
            }
        }.toMap(HashMap<String, DefaultEngineParsed>())
        if (singleshotEngineNames != null) {
            singleshotEngineNames.forEach {
                // "singleshot_" is removed wherever it appears, so "singleshot_deu.id" marks
                // "deu.id"; names with no parsed match are ignored.
                defaultEnginesParsed[it.replace("singleshot_", "")]?.let { res ->
                    res.hasSingleShot = true
                }
            }
        } else {
            // no singleshot list given: every engine is treated as having singleshot
            defaultEnginesParsed.values.forEach {
                it.hasSingleShot = true
            }
        }

        val countryList = HashMap<String, MutableList<DocMask>>()
        defaultEnginesParsed.forEach { (name, res) ->
            if (!res.hasSingleShot) {
                Log.e("myapp.IdEngineTargets", "engine without singleshot: $name")
            }
            // Engines sharing a country add to the same list, and masks are not deduplicated
            // across engines.
            val masks = countryList.getOrPut(res.country) { mutableListOf() }
            res.masks.forEach { masks.add(DocMask(it, res.hasSingleShot)) }
        }
        countryList
    }

    @Suppress("CascadeIf")
    private fun reduceDocumentsToMasks(docList: Set<String>): List<String> {
        val masks = mutableListOf<String>()
        docList.forEach { docItem ->
            val masksList = docItem.split('.').toMutableList()
            if (masksList.isNotEmpty()) {
                val country = masksList[0]
                val docType = masksList[masksList.lastIndex]
                // For example, "usa.dl.ca.x" becomes "usa.dl.x"; docType was read before the
                // removal and is still the last part.
                if (masksList.size == 4 && country in countriesWithStates) {
                    masksList.removeAt(2)
                }
                if (containsAnyOf(docType, mergeTypes)) {
                    // A matching document type is replaced by "*", so its variants collapse into
                    // one wildcard mask.
                    masksList[masksList.lastIndex] = "*"
                }
            }
            val mask = masksList.joinToString(".")
            // Each mask is kept once, in order of first appearance.
            if (!masks.contains(mask)) {
                masks.add(mask)
            }
        }

        return masks
    }
}

internal fun containsAnyOf(s: String, items: Iterable<String>) = items.any { s.contains(it) }
