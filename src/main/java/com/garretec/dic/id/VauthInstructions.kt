/*
 * Builds a map from instruction key to instruction text in the current language, using the
 * vauth-instructions.json asset. The asset is a single JSON object rather than an array.
 */
package com.garretec.dic.id

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import com.garretec.dic.Utils
import com.garretec.utils.getCurrentLanguage
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

object VauthInstructions {

    private const val TAG = "myapp.VauthInstructions"

    @Throws(IOException::class, JSONException::class)
    fun loadDictionary(context: Context, allowedLanguages: Iterable<String>? = null): Map<String, String> {
        val lang = getCurrentLanguage(context, listOf("en", "ru"))
        Log.d(TAG, "load, language: $lang")

        val result = HashMap<String, String>()
        val ins = context.assets.open("vauth-instructions.json", AssetManager.ACCESS_STREAMING)
        val bytes = Utils.readFromStream(ins)
        val source = String(bytes, Charsets.UTF_8)
        val resultObj = JSONObject(source)

        // Every top-level key maps to an object of texts keyed by language. If any of them lacks
        // the chosen language, a JSONException aborts the load.
        val names = resultObj.keys()
        while (names.hasNext()) {
            val name = names.next()
            val obj = resultObj.getJSONObject(name)
            result[name] = obj.getString(lang)
        }
        Log.d(TAG, "VauthInstructions is loaded, size: ${result.size} ")

        return result
    }
}
