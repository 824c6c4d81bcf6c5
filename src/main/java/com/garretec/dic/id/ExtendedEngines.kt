/*
 * Returns a fixed two-level map: the outer key groups entries under "rus" or "usa", and the inner
 * map goes from a class key to a DocumentClass. No asset is read. Only the display name depends on
 * the current language.
 */
package com.garretec.dic.id

import android.content.Context
import android.util.Log
import com.garretec.utils.getCurrentLanguage

object ExtendedEngines {

    data class DocumentClass(
        val name: String,
        val icon: String,
        val priority: Int
    )

    private const val TAG = "myapp.ExtEngines"

    fun loadDictionary(context: Context, allowedLanguages: Iterable<String>? = null): Map<String, Map<String, DocumentClass>> {
        val lang = getCurrentLanguage(context, listOf("en", "ru"))
        Log.d(TAG, "load, language: $lang")
        return mapOf(
            "rus" to mapOf(
                "rus.passport.national" to DocumentClass(
                    name = if (lang == "ru") {
                        "Национальный паспорт: дополнительные страницы"
                    } else {
                        "National passport additional pages"
                    },
                    icon = "passport",
                    priority = 0x54
                )
            ),
            "usa" to mapOf(
                "usa.*" to DocumentClass(
                    name = if (lang == "ru") {
                        "AAMVA Водительское удостоверение"
                    } else {
                        "AAMVA Driver\'s License"
                    },
                    icon = "drvlic",
                    priority = 0x54
                )
            )
        )
    }
}
