/*
 * Loads text classes from doc-engine-texts.json, each with a name in the language chosen from en
 * and ru, and returns the map.
 */
package com.garretec.dic.doc

import android.content.Context
import com.garretec.utils.getCurrentLanguage
import com.garretec.utils.loadJSONObjectDictionary

object TextClasses {

    data class TextClass(val name: String, val priority: Int)

    fun loadDictionary(context: Context, skipPrivate: Boolean): Map<String, TextClass> {
        val currentLanguage = getCurrentLanguage(context, listOf("en", "ru"))

        return loadJSONObjectDictionary(context, skipPrivate, "doc-engine-texts.json") { item ->
            val name = item.getJSONObject("name").getString(currentLanguage)
            // An item with no priority gets 0 rather than failing, whereas bank card types require
            // it.
            val priority = item.optInt("priority", 0)

            TextClass(name, priority)
        }
    }
}
