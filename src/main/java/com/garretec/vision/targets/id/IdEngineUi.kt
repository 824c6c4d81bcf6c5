/*
 * Builds the lists that a document picker shows: autoselection entries and a per-country tree of
 * document entries. Both builders load localized dictionaries for the given languages and match
 * the supplied masks against them. Each result is an IdEngineListItem with a normal mode/mask pair
 * and a single-shot pair. A lookup that finds no dictionary entry is reported through onError and
 * skipped, so processing continues and a partial list is returned. The private hidden sets only
 * suppress those reports; they never add or remove items.
 */
package com.garretec.vision.targets.id

import android.content.Context
import android.util.Log
import com.garretec.dic.id.AutoselectionModes
import com.garretec.dic.id.DocumentClasses
import com.garretec.dic.id.ExtendedEngines
import com.garretec.dic.id.Issuers

object IdEngineUi {

    /**
     * Returns one item per mode found in the dictionary, in the order of autoselectionModes, then
     * one item for each usa mask equal to usa.drvlic.*. Mode "x" gets single-shot mode
     * "x-singleshot". None of these items has children, and they use "*" as the mask unless a mask
     * is given.
     */
    fun createAutoselectionList(context: Context, allowedLanguages: Iterable<String>?, autoselectionModes: List<String>,
                                countries: Map<String, List<DocMask>>, onError: (message: String) -> Unit): List<IdEngineListItem> {
        val items = ArrayList<IdEngineListItem>()
        // Generate list to show for autoselection
        val amDict = AutoselectionModes.loadDictionary(context, allowedLanguages)

        // Add autoselection modes to list
        autoselectionModes.forEach {
            val key = "$it-singleshot"
            // A mode with no dictionary entry is reported and left out, so the result can be
            // shorter than autoselectionModes.
            val am = amDict[it]
            if (am != null)
                items.add(IdEngineListItem(
                    uid = it,
                    name = am.name,
                    iconUrl = am.icon,
                    priority = am.priority,
                    items = null,
                    mode = it,
                    maskOrLance = "*",
                    singleShotMode = key,
                    singleShotMaskOrLance = "*"))
            else
                onError("AutoselectionModes dictionary doesn't contain mode $it")
        }

        // Add autoselection item for US driver's licenses
        if (countries.keys.contains("usa")) {
            countries.getValue("usa").forEach {
                // Only an exact mask match counts. Each matching mask adds its own usa_drvlic
                // item, so two such masks give two items.
                if (it.mask == "usa.drvlic.*") {
                    val am = amDict["usa_drvlic"]
                    if (am != null)
                        items.add(IdEngineListItem(
                            uid = "usa_drvlic",
                            name = am.name,
                            iconUrl = am.icon,
                            priority = am.priority,
                            items = null,
                            mode = "default",
                            maskOrLance = it.mask,
                            singleShotMode = "singleshot",
                            singleShotMaskOrLance = it.mask))
                    else
                        onError("AutoselectionModes dictionary doesn't contain mode usa_drvlic")
                }
            }
        }

        return items
    }

    /**
     * Returns one parent item per country key that the issuers dictionary knows, with its document
     * items as a sorted child list. Parents keep the map's iteration order and all have priority
     * 0. Country "abc" gets mask and single-shot mask "abc.*" and the icon "flag_" followed by the
     * issuer's code3. Optional flags append the blr registration and rus face-control items.
     * extendedEngines adds documents that have an entry in the per-country extended dictionary.
     */
    fun createCountryList(context: Context, allowedLanguages: Iterable<String>?, countries: Map<String, List<DocMask>>,
                          onError: (message: String) -> Unit, addBlrPassportRegistration: Boolean = false, addRusPassportFaceControl: Boolean = false,
                          extendedEngines: List<InternalEngine>?): List<IdEngineListItem> {
        val items = ArrayList<IdEngineListItem>()
        // Load dictionaries
        val iidDict = Issuers.loadDictionary(context, allowedLanguages)
        val dcDict = DocumentClasses.loadDictionary(context, allowedLanguages)
        val eeDict = ExtendedEngines.loadDictionary(context, allowedLanguages)
        // Generate list of supported countries and docs in docIds
        countries.forEach {
            val pathKey = it.key
            val pathMasks = it.value
            val iid = iidDict[pathKey]
            // An unknown country drops its whole subtree, including any optional and extended
            // items.
            if (iid == null) {
                // Issuers marked as hidden get skipped silently, error is not shown for them
                if (!hiddenIssuers.contains(pathKey))
                    onError("IssuersDictionary doesn't contain country: $pathKey")
            } else {
                val countryItems = ArrayList<IdEngineListItem>()
                pathMasks.forEach { mask ->
                    // Supplied Mask ends with element's key if that key ends with "^" (which is removed for check),
                    //  otherwise it contains the key. First matching element is taken.
                    val dc = dcDict.entries.firstOrNull {
                        // Example: key "passport^" matches mask "rus.passport" by the suffix test,
                        // and key "id" matches any mask containing "id", such as "x.idcard.*". The
                        // first entry in the dictionary's iteration order wins, so a broader key
                        // listed earlier shadows later ones.
                        it.key.endsWith("^") && mask.mask.endsWith(it.key.replace("^", "")) || !it.key.endsWith("^") && mask.mask.contains(it.key)
                    }
                    // Uid, name and icon come from the matched dictionary entry, while both
                    // mode/mask pairs come from the DocMask itself.
                    if (dc != null) {
                        val key = dc.key
                        val value = dc.value
                        // Add non-singleshot item for specific document class
                        countryItems.add(IdEngineListItem(
                            uid = key,
                            name = value.name,
                            iconUrl = value.icon,
                            priority = value.priority,
                            items = null,
                            mode = "default",
                            maskOrLance = mask.mask,
                            singleShotMode = mask.singleShotMode,
                            singleShotMaskOrLance = mask.singleShotMask))
                    } else if (!hiddenMasks.contains(mask.mask))
                        // Masks listed in hiddenMasks are dropped without a report.
                        onError("Not found document class for mask:\n${mask.mask}\ncountry: $pathKey")
                }
                // Added only for the blr key and only when its issuer was found. This item has no
                // single-shot pair; both values are null.
                if (addBlrPassportRegistration && pathKey == "blr") {
                    val dc = dcDict["blr.passport.registration"]
                    if (dc != null)
                        countryItems.add(IdEngineListItem(
                            uid = "blr.passport.registration",
                            name = dc.name,
                            iconUrl = dc.icon,
                            priority = dc.priority,
                            items = null,
                            mode = "blr.passport.registration",
                            maskOrLance = "*",
                            singleShotMode = null,
                            singleShotMaskOrLance = null))
                    else
                        onError("Not found document class for key:\nblr.passport.registration\ncountry: $pathKey")
                }
                // Same pattern for rus, but face_control does carry a single-shot mode, with mask
                // "*".
                if (addRusPassportFaceControl && pathKey == "rus") {
                    val dc = dcDict["face_control"]
                    if (dc != null)
                        countryItems.add(IdEngineListItem(
                            uid = "face_control",
                            name = dc.name,
                            iconUrl = dc.icon,
                            priority = dc.priority,
                            items = null,
                            mode = "face_control",
                            maskOrLance = "*",
                            singleShotMode = "face_control",
                            singleShotMaskOrLance = "*"))
                    else
                        onError("Not found document class for key:\nface_control\ncountry: $pathKey")
                }

                // Add DCs from extended engines
                var ed = eeDict[pathKey]
                // Both the per-country extended dictionary and the engine list must exist.
                // Document names without an entry are skipped silently, and a name listed by two
                // engines yields two items.
                if (ed != null && extendedEngines != null) {
                    extendedEngines
                        .forEach { e ->
                            e.documents.forEach {
                                val dc = ed[it]
                                if (dc != null) {
                                    Log.w("myapp.IdEngineList", "found extended doc: $it")
                                    countryItems.add(IdEngineListItem(
                                        uid = it,
                                        name = dc.name,
                                        iconUrl = dc.icon,
                                        priority = dc.priority,
                                        items = null,
                                        mode = "extended",
                                        maskOrLance = it,
                                        singleShotMode = "extended-singleshot",
                                        singleShotMaskOrLance = it))
                                }
                            }
                        }
                }

                // Higher priority comes first, and ties sort by case-insensitive name. For
                // example, (5,"b"), (3,"a") and (5,"A") sort to A(5), b(5), a(3).
                countryItems.sortWith { o1, o2 ->
                    if (o1.priority == o2.priority)
                        o1.name.compareTo(o2.name, true)
                    else
                        o2.priority.compareTo(o1.priority)
                }

                // Add sorted country item to all countries' list
                items.add(IdEngineListItem(
                    uid = iid.code3,
                    name = iid.name,
                    iconUrl = "flag_${iid.code3}",
                    priority = 0,
                    items = countryItems,
                    mode = "default",
                    maskOrLance = "$pathKey.*",
                    singleShotMode = "singleshot",
                    singleShotMaskOrLance = "$pathKey.*"))
            }
        }

        return items
    }

    /**
     * Countries listed here that lack an issuers entry are skipped without calling onError.
     * Listing a country has no effect when the dictionary does contain it.
     */
    private val hiddenIssuers = setOf(
        "ipp",
        "zar",
        "pnw",
        "poc",
        "pos",
        "iru",
        "uka",
        "kgl",
        "hau",
        "kha",
        "rvn",
        "idl",
        "rwb",
        "yug",
        "psp",
        "bhd",
        "rho",
        "wsa",
        "frw",
        "tnr",
        "nsk",
        "ger",
        "man",
        "cnr",
        "urs",
        "kog",
        "koh",
        "cor",
        "uto",
        "rot",
        "zaq",
        "glr",
        "bek",
        "ant",
        "kun",
        "lot",
        "shi",
        "fre",
        "trd",
    )

    /**
     * Masks listed here that match no document class are skipped without calling onError.
     */
    private val hiddenMasks = setOf(
        "fra.gypsies.*"
    )
}
