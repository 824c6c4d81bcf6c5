/*
 * Loads document classes from code-engine.json and returns them without storing them. Each class
 * keeps its icon, multimode and priority values as read. Its name and optional description are
 * taken in the language chosen from en and ru.
 */
package com.garretec.dic.code

import android.content.Context
import com.garretec.utils.getCurrentLanguage
import com.garretec.utils.loadJSONObjectDictionary

object DocumentClasses {

    data class DocumentClass(val name: String,
                             val icon: String,
                             val multimode: Int,
                             val priority: Int,
                             val description: String?)

    fun loadDictionary(context: Context, skipPrivate: Boolean): Map<String, DocumentClass> {
        val currentLanguage = getCurrentLanguage(context, listOf("en", "ru"))

        return loadJSONObjectDictionary(context, skipPrivate, "code-engine.json") { item ->
            val name = item.getJSONObject("name").getString(currentLanguage)
            val icon = item.getString("icon")
            val multimode = item.getInt("multimode")
            val priority = item.getInt("priority")
            // The description is null when the item has no description object, but a present
            // object lacking the language key still throws.
            val description = item.optJSONObject("description")?.getString(currentLanguage)

            DocumentClass(name, icon, multimode, priority, description)
        }
    }
}
