/*
 * Lets the user mark text languages as disabled and stores the choice in App.settings under
 * "text_disabled_languages". One row is inflated per language in the stored text list, tagged with
 * the language id. A row's activated flag means the language is disabled; it is set from the
 * stored set and flipped on each tap. Save writes every activated id back, persists the settings
 * and closes the dialog, while Cancel closes without saving.
 */
package com.garretec.vision

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children
import androidx.fragment.app.DialogFragment

import com.garretec.vision.helpers.ListStorage

class TextSettingsDialog: DialogFragment() {

    lateinit var itemsContainer: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_text_engine_settings, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        Log.d("myapp.TextSettingsDlg", "onViewCreated")

        itemsContainer = view.findViewById(R.id.settingsItems)

        val list = ListStorage.instance().textList

        for (language in list.languages) {
            val item = layoutInflater.inflate(R.layout.language_settings_item, null) as LinearLayout
            // The language id in the tag is read back both when restoring and when saving.
            item.tag = language.id
            val textView = item.getChildAt(0) as TextView
            textView.text = language.name
            item.setOnClickListener {
                // Each tap flips the disabled mark and redraws the row.
                it.isActivated = !it.isActivated
                updateItem(it)
            }
            itemsContainer.addView(item)
        }

        // Restoring runs only after every row is added; rows whose id is in the stored set start
        // activated.
        val disabled = App.settings.getStringSet("text_disabled_languages")
        for (item in itemsContainer.children) {
            val id = item.tag as String
            item.isActivated = disabled.contains(id)
            updateItem(item)
        }

        view.findViewById<View>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(R.id.btnSave).setOnClickListener {
            onSave()
        }

    }

    /**
     * An activated row shows child 1 and hides child 2, and an inactive row shows child 2 and
     * hides child 1.
     */
    private fun updateItem(item: View) {
        item as LinearLayout
        item.getChildAt(1).visibility = if (item.isActivated) View.VISIBLE else View.GONE
        item.getChildAt(2).visibility = if (item.isActivated) View.GONE else View.VISIBLE
    }

    private fun onSave() {
        // The set is rebuilt from the rows, so a language unmarked in the dialog drops out, and an
        // empty set is stored when no row is marked.
        val disabled: MutableSet<String> = HashSet()
        for (item in itemsContainer.children) {
            if (!item.isActivated) continue
            val id = item.tag as String
            disabled.add(id)
        }
        Log.d("myapp.TextSettingsDlg", "onViewCreated selected=$disabled")
        App.settings.set("text_disabled_languages", disabled)
        App.settings.save(requireContext())
        dismiss()
    }

}
