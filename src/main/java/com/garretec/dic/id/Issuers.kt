/*
 * Builds a map from the three-letter issuer code to an Issuer, from the issuers.json asset, naming
 * each issuer in the current language. The asset is read and parsed in full on every call.
 */
package com.garretec.dic.id

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import com.garretec.dic.Utils
import com.garretec.utils.getCurrentLanguage
import org.json.JSONArray

object Issuers {

    data class Issuer(
        val code3: String,
        val name: String
    )

    private const val TAG = "myapp.Issuers"

    fun loadDictionary(context: Context, allowedLanguages: Iterable<String>? = null): Map<String, Issuer> {
        val lang = getCurrentLanguage(context, listOf("en", "ru"))
        Log.d(TAG, "load, language: $lang")

        val result = HashMap<String, Issuer>()
        val ins = context.assets.open("issuers.json", AssetManager.ACCESS_STREAMING)
        val bytes = Utils.readFromStream(ins)
        val source = String(bytes, Charsets.UTF_8)

        val jsonArray = JSONArray(source)
        var i = 0
        val length = jsonArray.length()
        while (i < length) {
            // Unlike the other dictionaries, rows here are JSON objects read by key ("a3", "name")
            // rather than by position.
            val item = jsonArray.getJSONObject(i)
            val nameObj = item.getJSONObject("name")

            val a3 = item.getString("a3")
            val code3 = item.getString("a3")
            val name = nameObj.getString(lang)

            // Both the map key and code3 come from "a3", so every Issuer's code3 equals its key.
            result[a3] = Issuer(
                code3, name
            )

            i++
        }

        Log.d(TAG, "Issuers is loaded, size: ${result.size} ")
        return result
    }

}
