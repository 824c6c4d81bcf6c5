/*
 * Holds a shared map of bank card types loaded from bank-card-types.json, each with a priority and
 * a name in the language getCurrentLanguage picks from en and ru. loadDictionary must run before
 * standardDictionary or setActualKeys, because both read the lateinit map. setActualKeys swaps in
 * a filtered map, so later reads see only the kept keys.
 */
package com.garretec.dic.code

import android.content.Context
import com.garretec.utils.Logger
import com.garretec.utils.filterDictionaryByActualKeys
import com.garretec.utils.getCurrentLanguage
import com.garretec.utils.loadJSONObjectDictionary

object BankCardTypes {

    data class BankCardType(val name: String, val priority: Int)

    /**
     * Reading this before loadDictionary assigns it throws an uninitialized-property exception.
     */
    lateinit var dictionary: Map<String, BankCardType>

    fun loadDictionary(context: Context, skipPrivate: Boolean) {
        val currentLanguage = getCurrentLanguage(context, listOf("en", "ru"))

        dictionary = loadJSONObjectDictionary(context, skipPrivate, "bank-card-types.json") { item ->
            val name = item.getJSONObject("name").getString(currentLanguage)
            val priority = item.getInt("priority")

            BankCardType(name, priority)
        }
    }

    /**
     * A new map is built on every access, so changing it leaves dictionary untouched.
     */
    val standardDictionary: Map<String, String>
        get() {
            val d = HashMap<String, String>()
            dictionary.forEach { (k, v) -> d[k] = v.name }
            return d
        }

    fun setActualKeys(actualKeys: Set<String>, logger: Logger?) {
        dictionary = filterDictionaryByActualKeys(dictionary, actualKeys, logger, "BankCardTypes")
    }
}
