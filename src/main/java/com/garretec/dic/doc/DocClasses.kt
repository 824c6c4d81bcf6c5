/*
 * Loads document classes from doc-engine.json, keeping only each name in the language chosen from
 * en and ru.
 */
package com.garretec.dic.doc

import android.content.Context
import com.garretec.utils.getCurrentLanguage
import com.garretec.utils.loadJSONObjectDictionary

object DocClasses {

    data class DocClass(val name: String)

    fun loadDictionary(context: Context, skipPrivate: Boolean): Map<String, DocClass> {
        val currentLanguage = getCurrentLanguage(context, listOf("en", "ru"))

        /**
         * A missing name object or language key makes the parse of that item throw.
         */
        return loadJSONObjectDictionary(context, skipPrivate, "doc-engine.json") { item ->
            val name = item.getJSONObject("name").getString(currentLanguage)

            DocClass(name)
        }
    }
}
