/*
 * Builds the text-engine target list. load reads the engine's supported languages through a
 * begin/end iterator, keeps only the allowed keys with display names taken from the language
 * dictionary, and then replaces data with two fixed items for the standard and page modes. Each
 * call to load appends to languages, so it must run before languages or data are read.
 */
package com.garretec.vision.helpers

import android.content.Context
import android.util.Log
import com.garretec.dic.text.LanguageDictionary
import com.garretec.text.TextEngine
import com.garretec.unified_engine.UniListItem
import com.garretec.unified_engine.UniTarget
import com.garretec.vision.Model
import com.garretec.vision.R

class TextTargetList : SettingsList() {

    val languages = ArrayList<TextEngineLanguage>()

    val allowedLanguages = setOf("digits", "eng", "rus")

    fun load(textEngine: TextEngine, context: Context) {
        val settings = textEngine.CreateSessionSettings()
        val dic = LanguageDictionary.loadDictionary(context)
        // The loop stops when the iterator Equals the end iterator, so Advance must be called on
        // every pass or the loop never ends.
        val languageIt = settings.SupportedLanguagesBegin()
        val languageEnd = settings.SupportedLanguagesEnd()
        while (!languageIt.Equals(languageEnd)) {
            val langKey = languageIt.GetValue()
            if (allowedLanguages.contains(langKey)) {
                // When the dictionary has no entry for a key, the key is shown in brackets, so
                // "eng" becomes "[eng]".
                val langName = dic[langKey]?.name ?: "[$langKey]"
                languages.add(TextEngineLanguage(langKey, langName))
            }
            languageIt.Advance()
        }
        Log.w("myapp.SettingsList", "load, languages: $languages")

        // Both items use the "*" mask with the text engine and differ only in their mode.
        data = listOf(
            UniListItem(
                context.getString(R.string.text_mode_standard),
                Model.getItemIcon("card"),
                null,
                null,
                UniTarget("standard", "*", EngineType.TEXT_ENGINE)
            ),
            UniListItem(
                context.getString(R.string.text_mode_page),
                Model.getItemIcon("card"),
                null,
                null,
                UniTarget("page", "*", EngineType.TEXT_ENGINE)
            )
        )
    }
}
