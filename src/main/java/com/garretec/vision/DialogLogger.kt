/*
 * Shows the messages of the app logger, newest last, over the screen that adds it.
 */
package com.garretec.vision

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * Each logger update rebuilds the whole text, one "tag: message" line per entry.
 */
class DialogLogger : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val text = TextView(requireContext())
        // Observing through viewLifecycleOwner stops updates once the fragment's view is
        // destroyed.
        App.logger.messages.observe(viewLifecycleOwner) { messages ->
            text.text = messages.joinToString("\n") { "${it.tag}: ${it.message}" }
        }
        // The scroll view lets a log longer than the screen be scrolled.
        return ScrollView(requireContext()).apply { addView(text) }
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) = DialogLogger()
    }
}
