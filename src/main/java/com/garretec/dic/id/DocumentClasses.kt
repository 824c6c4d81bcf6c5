/*
 * Builds a map from document-class code to a DocumentClass from the document-classes.json asset.
 * The name comes from the current language and the icon and priority are taken from the row as
 * they are. The whole file is read and parsed on every call, and the map is returned to the caller
 * with no copy kept.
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

object DocumentClasses {

    data class DocumentClass(
        val name: String,
        val icon: String,
        val priority: Int
    )

    private const val TAG = "myapp.DocumentClasses"

    @Throws(IOException::class, JSONException::class)
    fun loadDictionary(
        context: Context,
        allowedLanguages: Iterable<String>? = null
    ): Map<String, DocumentClass> {
        val lang = getCurrentLanguage(context, listOf("en", "ru"))
        Log.d(TAG, "load, language: $lang")

        val result = HashMap<String, DocumentClass>()

        // An IOException from opening or reading the asset, or a JSONException from parsing, goes
        // straight to the caller.
        val ins = context.assets.open("document-classes.json", AssetManager.ACCESS_STREAMING)
        val bytes = Utils.readFromStream(ins)
        val jsonArray = JSONArray(String(bytes, Charsets.UTF_8))
        var i = 0
        val length = jsonArray.length()
        while (i < length) {
            // Each element must itself be an array of the form code, names-by-language, icon,
            // priority. A malformed row aborts the load instead of being skipped.
            val item = jsonArray.getJSONArray(i)
            val code = item.getString(0)
            val nameObj = item.getJSONObject(1)
            val name = nameObj.getString(lang)
            val icon = item.getString(2)
            val priority = item.getInt(3)
            // Later rows with the same code overwrite earlier ones in the HashMap.
            result[code] = DocumentClass(name, icon, priority)
            i += 1
        }

        Log.d(TAG, "DocumentClasses is loaded, size: ${result.size} ")
        return result
    }

}
