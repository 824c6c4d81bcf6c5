/*
 * Builds the ID engine's target list from its session settings: the autoselection modes first,
 * then a group per country with its documents. Groups have no target, so the list expands them.
 */
package com.garretec.vision.helpers

import android.content.Context
import com.garretec.id.IdSessionSettings
import com.garretec.unified_engine.UniListItem
import com.garretec.unified_engine.UniTarget
import com.garretec.vision.App
import com.garretec.vision.Model
import com.garretec.vision.targets.id.IdEngineData
import com.garretec.vision.targets.id.IdEngineListItem
import com.garretec.vision.targets.id.IdEngineUi
import com.garretec.vision.targets.id.InternalEngine

class IdSettingsList : SettingsList() {

    /**
     * Reads the supported modes once, builds the country groups from the "default" mode's internal
     * engines, and puts the autoselection items before the country groups; a mode the settings
     * lack counts as absent, not as an error.
     */
    fun parseIdBundle(settings: IdSessionSettings, context: Context) {
        val modes = (0 until settings.GetSupportedModesCount()).map { settings.GetSupportedMode(it) }
        // Returns null for an unsupported mode. Otherwise it switches the settings to that mode,
        // because the engine count and document types are read for the current mode, and it leaves
        // the settings in that mode.
        fun enginesOf(mode: String): List<InternalEngine>? {
            if (!modes.contains(mode)) return null
            settings.SetCurrentMode(mode)
            return (0 until settings.GetInternalEnginesCount()).map { engineIndex ->
                InternalEngine(settings.GetInternalEngineName(engineIndex),
                    (0 until settings.GetSupportedDocumentTypesCount(engineIndex)).map { settings.GetSupportedDocumentType(engineIndex, it) }.toSet())
            }
        }
        val onError = { message: String -> App.logger.addLogMessage(TAG, message) }
        val countries = IdEngineData.makeCountryList(enginesOf("default") ?: emptyList(), enginesOf("singleshot")?.map { it.name })
        val items = IdEngineUi.createAutoselectionList(context, null, modes.filter { IdEngineData.isAutoselectionMode(it) }, countries, onError) +
            IdEngineUi.createCountryList(context, null, countries, onError, "blr.passport.registration" in modes,
                "face_control" in modes, enginesOf("extended"))
        // enginesOf leaves the settings in the last mode it read, which is "extended" when that
        // mode is supported, so the default mode is set back here.
        settings.SetCurrentMode("default")
        data = items.map { toListItem(it) }
    }

    /**
     * Recurses into groups. An item with children gets no target, and only a leaf gets a UniTarget
     * made from its mode and maskOrLance.
     */
    private fun toListItem(item: IdEngineListItem): UniListItem = UniListItem(item.name, Model.getItemIcon(item.iconUrl), null,
        item.items?.map { toListItem(it) },
        if (item.items == null) UniTarget(item.mode, item.maskOrLance, EngineType.ID_ENGINE) else null, item.priority)

    companion object {
        private const val TAG = "IdEngine"
    }
}
