/*
 * Builds a single-choice dialog over a dictionary of stored keys to shown labels. It preselects
 * the current value of a string setting and saves the picked key when OK is pressed and the key
 * differs from the stored one.
 */
package com.garretec.vision

import android.content.Context
import android.util.Log
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DialogSingleChoice(uiContext: Context, title: Int?, settingsKey: String, dictionary: Map<String, String>) {
    val oldKey: String
    var newKey: String
    val builder: MaterialAlertDialogBuilder

    init {
        builder = MaterialAlertDialogBuilder(uiContext, R.style.AlertTheme)
        if (title != null)
            builder.setTitle(title)

        oldKey = App.settings.getString(settingsKey)
        newKey = oldKey
        // If the stored key is not in the dictionary, indexOf gives -1 and no item starts
        // selected.
        builder.setSingleChoiceItems(dictionary.values.toTypedArray(), dictionary.keys.indexOf(oldKey)) { dialog, which ->
            newKey = dictionary.keys.elementAt(which)
            Log.d("DialogSingleChoice", "click $which ${newKey}")
        }
        builder.setPositiveButton(R.string.ok_button) { dialog, which ->
            if (newKey != oldKey) {
                App.settings.set(settingsKey, newKey)
                App.settings.save(App.instance)
            }
            Unit
        }
    }

    fun show() {
        Log.d("DialogSingleChoice", "show")
        builder.show()
    }
}
