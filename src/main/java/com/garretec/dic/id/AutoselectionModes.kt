/*
 * Builds a map from mode code to an AutoselectionMode, using the autoselection-modes.json asset
 * and the context's current language. Each call reads the whole asset as UTF-8 and parses it as a
 * JSON array of rows. Nothing is cached between calls, so every call reads and parses the asset
 * again.
 */
package com.garretec.dic.id

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import com.garretec.dic.Utils
import com.garretec.utils.getCurrentLanguage
import org.json.JSONArray
import org.json.JSONException
import java.io.IOException

object AutoselectionModes {

    data class AutoselectionMode(
        val name: String,
        val icon: String,
        val priority: Int
    )

    private const val TAG = "myapp.AutoModes"

    @Throws(IOException::class, JSONException::class)
    fun loadDictionary(
        context: Context,
        allowedLanguages: Iterable<String>? = null
    ): Map<String, AutoselectionMode> {
        // Only "en" and "ru" are offered as candidates, and the result is used as the key that
        // picks each row's name.
        val lang = getCurrentLanguage(context, listOf("en", "ru"))
        Log.d(TAG, "load, language: $lang")

        val result = HashMap<String, AutoselectionMode>()
        val ins = context.assets.open("autoselection-modes.json", AssetManager.ACCESS_STREAMING)
        val bytes = Utils.readFromStream(ins)
        val source = String(bytes, Charsets.UTF_8)
        val jsonArray = JSONArray(source)
        var i = 0
        val length = jsonArray.length()
        // Rows are positional: code, an object of names keyed by language, icon, priority. If a
        // name object lacks the chosen language key, getString throws JSONException and the whole
        // load fails.
        while (i < length) {
            val item = jsonArray.getJSONArray(i)
            val code = item.getString(0)
            val nameObj = item.getJSONObject(1)
            val name = nameObj.getString(lang)
            val icon = item.getString(2)
            val priority = item.getInt(3)
            // A code that appears again later in the array replaces the earlier entry.
            result[code] = AutoselectionMode(name, icon, priority)
            i++
        }
        Log.d(TAG, "AutoselectionModes is loaded, size: ${result.size} ")
        return result
    }

}
