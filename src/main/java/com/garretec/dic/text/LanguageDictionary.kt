/*
 * Names of the text engine's languages in the app's language.
 */
package com.garretec.dic.text

import android.content.Context
import com.garretec.utils.getCurrentLanguage

object LanguageDictionary {

    data class Language(val name: String)

    /**
     * Builds a new map on each call, keyed by engine language codes; names are Russian only when
     * getCurrentLanguage picks "ru" from the two offered, otherwise English.
     */
    fun loadDictionary(context: Context): Map<String, Language> {
        val ru = getCurrentLanguage(context, listOf("en", "ru")) == "ru"
        return mapOf(
            "digits" to Language(if (ru) "Цифры" else "Digits"),
            "eng" to Language(if (ru) "Английский" else "English"),
            "rus" to Language(if (ru) "Русский" else "Russian"))
    }
}
