/*
 * Loads autoselection items from doc-autoselection.json and returns them without storing them.
 * Each item keeps only its name, in the language chosen from en and ru.
 */
package com.garretec.dic.doc

import android.content.Context
import com.garretec.utils.getCurrentLanguage
import com.garretec.utils.loadJSONObjectDictionary

object Autoselection {

    data class Item(val name: String)

    fun loadDictionary(context: Context, skipPrivate: Boolean): Map<String, Item> {
        val currentLanguage = getCurrentLanguage(context, listOf("en", "ru"))

        return loadJSONObjectDictionary(context, skipPrivate, "doc-autoselection.json") { item ->
            val name = item.getJSONObject("name").getString(currentLanguage)

            Item(name)
        }
    }
}
