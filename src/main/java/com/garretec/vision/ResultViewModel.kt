/*
 * Captures the session and result held by App.domain once at construction, and resets the domain
 * when cleared, deleting its session unless deleteSessionOnExit was set to false.
 */
package com.garretec.vision

import android.util.Log
import androidx.lifecycle.ViewModel
import com.garretec.unified_engine.UniSession
import com.garretec.vision.domain.CodeUniSession
import com.garretec.vision.domain.Domain

class ResultViewModel : ViewModel() {
    private val TAG = "myapp.ResultViewModel"
    private val domain: Domain
    val session: UniSession
    val result: Any
    var options = mutableMapOf<String, String>()
    var deleteSessionOnExit = true
    init  {
        Log.d(TAG, "constructor")
        // Throws unless domain, session and result are all set, so this view model must only be
        // requested after a result exists.
        domain = App.domain ?: throw Exception("Domain is not set")
        session = domain.session ?: throw Exception("Session is not set")
        result = domain.result ?: throw Exception("Result is not set")
    }
    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "destructor - onCleared")
        domain.reset(deleteSessionOnExit)
    }
    /**
     * Rebuilds options from scratch by copying every key and value of a CodeUniSession's settings;
     * any other session type leaves the map empty.
     */
    fun createMappedOptions() {
        options.clear()
        val codeSession = session as? CodeUniSession
        if (codeSession != null) {
            val settings = codeSession.codeSettings
            val iterator = settings.SettingsBegin()
            while (!iterator.Equals(settings.SettingsEnd())) {
                options[iterator.GetKey()] = iterator.GetValue()
                iterator.Advance()
            }
        }
    }
}
