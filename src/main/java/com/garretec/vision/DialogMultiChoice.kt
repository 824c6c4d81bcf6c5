/*
 * Builds a multi-choice dialog over a dictionary whose keys are stored in a string-set setting and
 * whose values are the labels shown. The checked array starts from the stored keys. It changes as
 * the dialog toggles items and when the select-all and deselect-all buttons are used. OK saves the
 * checked keys only if they differ from the stored set.
 */
package com.garretec.vision

import android.content.Context
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DialogMultiChoice(uiContext: Context, title: Int?, settingsKey: String, dictionary: Map<String, String>) {
    val oldKeys: Set<String>
    var checked: BooleanArray
    val dialog: AlertDialog

    init {
        val builder = MaterialAlertDialogBuilder(uiContext, R.style.AlertTheme)
        if (title != null)
            builder.setTitle(title)

        oldKeys = App.settings.getStringSet(settingsKey)
        checked = BooleanArray(dictionary.count())
        // Keys and values are iterated in the same map order, so index i of checked matches label
        // i in the list.
        dictionary.keys.forEachIndexed { i: Int, key: String -> checked[i] = key in oldKeys }

        builder.setMultiChoiceItems(dictionary.values.toTypedArray(), checked) { dialog, which, isChecked ->
            Log.d("DialogMultiChoice", "click $which ${isChecked}")
        }
        builder.setPositiveButton(R.string.ok_button) { dialog, which ->
            val newKeys = mutableSetOf<String>()
            dictionary.keys.forEachIndexed { i, key -> if (checked[i]) newKeys.add(key) }
            if (newKeys != oldKeys) {
                App.settings.set(settingsKey, newKeys)
                App.settings.save(App.instance)
            }
            Unit
        }
        builder.setNeutralButton(R.string.select_all_button, null)
        builder.setNegativeButton(R.string.deselect_all_button, null)

        dialog = builder.create()
    }

    fun show() {
        Log.d("DialogMultiChoice", "show")
        dialog.show()
        // The listeners are set after show() because the buttons exist only from then on.
        // Replacing the default listeners keeps select all and deselect all from closing the
        // dialog.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
            fillAll(true)
        }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            fillAll(false)
        }
    }

    private fun fillAll(value: Boolean) {
        checked.fill(value)
        // The list is updated item by item because filling the array alone does not redraw the
        // checkmarks.
        val listView = dialog.getListView()
        for (i in checked.indices)
            listView.setItemChecked(i, checked[i])
    }
}
