/*
 * Small helpers shared by the dictionaries and the screens: the app's language, JSON dictionaries
 * read from assets, filtering a dictionary by the keys an engine really has, drawable lookup by
 * name and a Bitmap's size.
 */
package com.garretec.utils

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import org.json.JSONObject

interface Logger {
    fun addLogMessage(tag: String, message: String)
}

/**
 * The device language when it is one of the allowed ones, else the first allowed language.
 */
fun getCurrentLanguage(context: Context, allowedLanguages: List<String>): String {
    val language = context.resources.configuration.locales[0].language
    return if (allowedLanguages.contains(language)) language else allowedLanguages[0]
}

/**
 * Reads a JSON object asset and parses each of its entries, in file order. With skipPrivate,
 * entries marked "private": true are left out.
 */
fun <T> loadJSONObjectDictionary(context: Context, skipPrivate: Boolean, fileName: String,
                                 parse: (JSONObject) -> T): Map<String, T> {
    val source = context.assets.open(fileName).use { String(it.readBytes(), Charsets.UTF_8) }
    val json = JSONObject(source)
    val result = LinkedHashMap<String, T>()
    for (key in json.keys()) {
        val item = json.getJSONObject(key)
        if (skipPrivate && item.optBoolean("private")) continue
        result[key] = parse(item)
    }
    return result
}

/**
 * Keeps the entries whose key the engine has; an engine key the dictionary lacks is logged.
 */
fun <T> filterDictionaryByActualKeys(dictionary: Map<String, T>, actualKeys: Set<String>,
                                     logger: Logger?, name: String): Map<String, T> {
    actualKeys.filter { !dictionary.containsKey(it) }.forEach {
        logger?.addLogMessage(name, "dictionary doesn't contain $it")
    }
    return dictionary.filterKeys { actualKeys.contains(it) }
}

class ResourceFinder(private val defaultResId: Int) {
    fun findResourceIdByString(context: Context, name: String?): Int {
        if (name == null) return defaultResId
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        return if (id == 0) defaultResId else id
    }
}

fun Bitmap.getSize(): Size = Size(width, height)
