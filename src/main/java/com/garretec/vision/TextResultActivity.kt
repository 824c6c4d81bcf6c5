/*
 * Shows a text recognition result as one tab per result key plus the chunks of the selected tab.
 * onCreate stops early if the base init fails, and otherwise casts the model result to a map from
 * key to chunk list. It adds one tab per key, labelled with its chunk count, and then opens the
 * first key. setActivePage marks the matching tab and calls loadActivePage, which rebuilds the
 * item area.
 */
package com.garretec.vision

import app.ui.ResultActivity
import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.core.view.updatePadding

import com.garretec.engine.text.TextResultChunk

class TextResultActivity : ResultActivity() {

    lateinit var result: Map<String, List<TextResultChunk>>
    private var activePage: String? = null
    lateinit var viewTabs: LinearLayout
    lateinit var viewItems: LinearLayout

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        Log.d("myapp.TextResultAct", "onCreate")
        // When the base class init returns false, setup stops before any layout is set.
        if (!init()) return
        setContentView(R.layout.activity_text_result)
        // The window draws edge to edge, so the root is padded by the system bar insets; returning
        // CONSUMED keeps them from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.root)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(left = systemBars.left, top = systemBars.top, right = systemBars.right, bottom = systemBars.bottom)
            WindowInsetsCompat.CONSUMED
        }
        viewTabs = findViewById(R.id.viewTextTabs)
        viewItems = findViewById(R.id.viewTextItems)
        setButtonHandlers()

        @Suppress("UNCHECKED_CAST")
        result = model.result as Map<String, List<TextResultChunk>>

        Log.d("myapp.TextResultAct", "onCreate $result")
        val keys = result.keys
        for (k in keys) {
            val list = result[k]!!
            val tab = layoutInflater.inflate(R.layout.text_result_tab, null) as TextView
            // The key "default" is shown as "chunks"; three chunks under it give the label "chunks
            // (3)".
            val title = if (k == "default") "chunks" else k
            tab.text = "$title (${list.size})"
            // The tag holds the key so setActivePage can find which tab to mark.
            tab.tag = k
            tab.setOnClickListener { setActivePage(k) }
            viewTabs.addView(tab)
        }

        // An empty map passes null, which equals the starting activePage, so the early return
        // leaves the item area empty.
        setActivePage(keys.firstOrNull());
    }

    private fun setActivePage(page: String?) {
        Log.d("myapp.TextResultAct", "setActivePage $page")
        // Tapping the tab that is already open does not rebuild its list.
        if (activePage == page) {
            return
        }
        activePage = page
        this.viewTabs.children.forEach { tab ->
            tab.isActivated = tab.tag == activePage
        }

        loadActivePage();
    }

    private fun loadActivePage() {
        // Old rows are cleared first, because each page switch inflates a fresh set.
        viewItems.removeAllViews()
        val list = this.result[activePage]
        list?.forEach {  chunk ->
            val item = layoutInflater.inflate(R.layout.text_result_item_simple, null) as LinearLayout
            val textView = item.getChildAt(0) as TextView
            textView.text = chunk.value
            viewItems.addView(item)
        }
    }


}
