/*
 * Shows the result of a code recognition session. Once the base activity's init() succeeds, it
 * takes the CodeResultData held by model and adds one card per recognized object to
 * codeResultScreen. Each card lists the object's fields with an accepted or failed mark. An object
 * that carries only a metrics field is shown as a plain name and value row instead of a card.
 */
package com.garretec.vision

import app.ui.ResultActivity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.garretec.engine.code.CodeObjectData
import com.garretec.engine.code.CodeObjectField
import com.garretec.engine.code.CodeResultData

class CodeResultActivity : ResultActivity() {
    private lateinit var result: CodeResultData
    /**
     * Copied from settings once in onCreate, so a change made while this screen is open is not
     * seen until the screen is created again.
     */
    private var isAlwaysAccepted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        Log.d("myapp.CodeResultAct", "onCreate")

        // When init() returns false the activity stops here, before the result is cast or any
        // layout is set.
        if (!init())
            return

        with(model) {
            this@CodeResultActivity.result = this.result as CodeResultData
            isAlwaysAccepted = App.settings.getBoolean("always_accepted")
        }
        setContentView(R.layout.activity_code_result)

        // Edge-to-edge drawing would otherwise put content under the status and navigation bars,
        // so the root is padded by their insets. Returning CONSUMED keeps the insets from reaching
        // child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            WindowInsetsCompat.CONSUMED
        }
        setButtonHandlers()

        findViewById<LinearLayout>(R.id.codeResultScreen).apply {
            result.objects.forEach { codeObject ->
                if (codeObject.fields.size == 1 && codeObject.fields.first().name.contains("__METRICS")) {
                    appendMetricRow(codeObject.fields.first(), this)
                } else {
                    appendCodeObjectScreen(codeObject, this)
                }
            }
        }
    }

    private fun appendCodeObjectScreen(codeObject: CodeObjectData, container: ViewGroup) {
        Log.d("myapp.CodeResultAct", "appendCodeObjectScreen codeObject=${codeObject}")
        val view = layoutInflater.inflate(R.layout.code_object_screen, null)
        view.findViewById<TextView>(R.id.type).text = codeObject.type
        // Fields are ordered by String comparison of their names, which is case-sensitive, so
        // "Zip" sorts before "amount".
        codeObject.fields
            .sortedBy { it.name }
            .forEach { field ->
                view.findViewById<ViewGroup>(R.id.fields).apply {
                    appendTextFieldRow(field, this)
                }
            }
        view.findViewById<ImageView>(R.id.codeObjectImage).apply {
            codeObject.image?.let {
                setImageBitmap(it)
                // Turning off bitmap filtering keeps the code image's pixels sharp instead of
                // blurred when it is scaled up.
                drawable?.setFilterBitmap(false)
            } ?: run {
                visibility = View.GONE
            }
        }
        container.addView(view)
    }

    private fun appendTextFieldRow(field: CodeObjectField, container: ViewGroup) {
        val view = layoutInflater.inflate(R.layout.result_field_row, null)
        view.findViewById<TextView>(R.id.name).text = field.name
        view.findViewById<TextView>(R.id.value).text = field.value
        view.findViewById<ImageView>(R.id.image).visibility = View.GONE
        with(view.findViewById<ImageView>(R.id.accepted)) {
            // The always_accepted setting overrides the field's own flag and forces the accepted
            // mark.
            if (field.isAccepted || isAlwaysAccepted) {
                setImageResource(R.drawable.res_check_accepted)
            } else {
                setImageResource(R.drawable.res_check_failed)
            }
        }
        container.addView(view)
    }

    private fun appendMetricRow(field: CodeObjectField, container: ViewGroup) {
        val view = layoutInflater.inflate(R.layout.metric_row, null)
        view.findViewById<TextView>(R.id.name).text = field.name
        view.findViewById<TextView>(R.id.value).text = field.value

        container.addView(view)
    }
}
