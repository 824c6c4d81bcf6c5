/*
 * Shows an ID recognition result as a vertical list of rows built in a fixed order: document type,
 * forensic checks, forensic text fields (rows whose key contains "__METRICS" use a metric layout),
 * the NFC view when present, main text fields with face_control first, image fields with a
 * compare-face button after "photo", and finally forensic images. When the session says the
 * document type has RFID, an NfcViewModel is bound to this activity and given the passport key
 * from the result. onResume and onNewIntent then hand the model's passport reader to the NFC
 * helpers, and a detected tag is passed back to the model. The "always_accepted" setting forces
 * the accepted mark on main text and image rows.
 */
package com.garretec.vision

import app.ui.ResultActivity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider

import com.garretec.engine.id.CheckField
import com.garretec.engine.id.CheckStatus
import com.garretec.engine.id.IdResultData
import com.garretec.engine.id.ImageField
import com.garretec.engine.id.TextField
import com.garretec.nfc.onNewIntent
import com.garretec.nfc.onResumeActivity

class IDResultActivity : ResultActivity() {

    companion object {
        private const val TAG = "myapp.IDResultActivity"
    }


    private lateinit var result: IdResultData
    /**
     * Read from settings in onCreate. Forensic text rows ignore it and receive false explicitly.
     */
    private var isAlwaysAccepted = false

    /**
     * Stays null when the document type has no RFID, and every NFC path checks for that.
     */
    private var nfcModel: NfcViewModel? = null
    private var nfcView: NfcView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")

        val fine = init()
        if (!fine) {
            return
        }

        result = model.result as IdResultData
        isAlwaysAccepted = App.settings.getBoolean("always_accepted")

        // Both assertions throw NullPointerException if the app has no domain or no active session
        // at this point.
        val domain = App.domain!!
        val session = domain.session!!
        if (session.hasRFID(result.docType)) {
            // ViewModelProvider scopes the model to this activity, so the same instance is
            // returned after a configuration change.
            nfcModel = ViewModelProvider(this).get(NfcViewModel::class.java)
        }
        // The safe call makes this a no-op for documents without RFID.
        nfcModel?.setPassportKey(result)


        setContentView(R.layout.activity_id_result)

        val rootView = findViewById<View>(R.id.root)
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            WindowInsetsCompat.CONSUMED
        }

        setButtonHandlers()

        loadIdResultScreen(result)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
        // The reader is started only when the NFC model exists and has created one.
        if (nfcModel?.passportReader != null) {
            onResumeActivity(nfcModel?.passportReader!!, this)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.w(TAG, "onNewIntent $intent")
        if (nfcModel == null) return
        if (nfcModel?.passportReader == null) return
        // The helper returns null when the intent yields nothing usable, and the elvis operator
        // then ends the method.
        val isoDep = onNewIntent(nfcModel?.passportReader!!, intent) ?: return
        nfcModel?.onPassportTagDetected(isoDep, this)
    }

    /**
     * Fill layout with recognized data
     * @param idResultData recognition result
     */
    private fun loadIdResultScreen(idResultData: IdResultData) {
        Log.w(TAG, "  loadIdResultScreen" +
                "\n  textFields:              ${idResultData.textFields.size}" +
                "\n  images:                  ${idResultData.imageFields.size}" +
                "\n  forensicCheckFields:     ${idResultData.forensicCheckFields.size}" +
                "\n  forensicTextFields:      ${idResultData.forensicTextFields.size}" +
                "\n  forensicImages:          ${idResultData.forensicImageFields.size}")
        val container = findViewById<ViewGroup>(R.id.idResultScreen)
        findViewById<TextView>(R.id.type).text = idResultData.docType
        for (checkField in idResultData.forensicCheckFields) {
            appendCheckFieldRow(checkField, container, false) // forensic fields are not accepted by default
        }

        // Show metrics
        for (textField in idResultData.forensicTextFields) {
            // This is a plain substring test, so any key containing the marker, at any position,
            // is shown as a metric.
            if (textField.key.contains("__METRICS")) {
                appendMetricRow(textField, container)
            }
            else {
                appendTextFieldRow(textField, container, false) // forensic fields are not accepted by default
            }
        }

        if (nfcModel != null)
            // NfcView is given the container at this point in the sequence, after the forensic
            // rows and before the main fields.
            nfcView = NfcView(nfcModel!!, container, this)


        // Sort the fields to put 'face_control' first (if it's present in textFields)
        val sortedTextFieldsCopy = idResultData.textFields.sortedWith { a, b ->
            when {
                a.key == "face_control" -> -1
                b.key == "face_control" -> 1
                else -> a.key.compareTo(b.key)
            }
        }

        for (textField in sortedTextFieldsCopy) {
            appendTextFieldRow(textField, container, isAlwaysAccepted)
        }

        for (imageField in idResultData.imageFields) {
            appendImageFieldRow(imageField, container, isAlwaysAccepted)
            // The compare button is added right under the photo row and captures that row's
            // bitmap.
            if (imageField.key == "photo") {
                appendCompareFaceButton(imageField.value, container)
            }
        }

        for (imageField in idResultData.forensicImageFields) {
            appendImageFieldRow(imageField, container, isAlwaysAccepted)
        }
    }

    /**
     * Rows are inflated without a parent and then added to the container one by one, so rows
     * appear in the order the calls are made.
     */
    private fun appendTextFieldRow(textField: TextField, container: ViewGroup, isAlwaysAccepted: Boolean) {
        val row = layoutInflater.inflate(R.layout.result_field_row, null)
        row.findViewById<TextView>(R.id.name).text = textField.key
        row.findViewById<TextView>(R.id.value).text = textField.value
        row.findViewById<ImageView>(R.id.image).visibility = View.GONE
        var accepted = textField.isAccepted
        // For face_control the engine's own flag is replaced by a test of the value: "failed"
        // gives the undefined mark unless always-accepted is on, and any other value counts as
        // accepted.
        if (textField.key == "face_control") {
            accepted = textField.value != "failed"
        }
        row.findViewById<ImageView>(R.id.accepted)
            .setImageResource(
                if (accepted || isAlwaysAccepted) R.drawable.res_check_accepted
                else R.drawable.res_check_undefined
            )
        container.addView(row)
    }

    /**
     * Check rows show no value text, only a status mark.
     */
    private fun appendCheckFieldRow(checkField: CheckField, container: ViewGroup, isAlwaysAccepted: Boolean) {
        val row = layoutInflater.inflate(R.layout.result_field_row, null)
        row.findViewById<TextView>(R.id.name).text = checkField.key
        row.findViewById<TextView>(R.id.value).text = ""
        row.findViewById<ImageView>(R.id.image).visibility = View.GONE

        // Set drawable based on the status
        val status = checkField.value
        // Because the when is used as an expression, the compiler requires these branches to cover
        // every CheckStatus value, so the three states map one-to-one to the three drawables.
        val drawableResId = when (status) {
            CheckStatus.PASSED -> R.drawable.res_check_accepted
            CheckStatus.FAILED -> R.drawable.res_check_failed
            CheckStatus.UNDEFINED -> R.drawable.res_check_undefined
        }

        row.findViewById<ImageView>(R.id.accepted).setImageResource(drawableResId)
        container.addView(row)
    }

    /**
     * Image rows hide the value text and show the bitmap in its place. The mark follows the same
     * accepted-or-always rule as text rows.
     */
    private fun appendImageFieldRow(imageField: ImageField, container: ViewGroup, isAlwaysAccepted: Boolean) {
        val row = layoutInflater.inflate(R.layout.result_field_row, null)
        row.findViewById<TextView>(R.id.name).text = imageField.key
        row.findViewById<TextView>(R.id.value).visibility = View.GONE
        row.findViewById<ImageView>(R.id.image).setImageBitmap(imageField.value)
        row.findViewById<ImageView>(R.id.accepted)
            .setImageResource(
                if (imageField.isAccepted || isAlwaysAccepted) R.drawable.res_check_accepted
                else R.drawable.res_check_undefined
            )
        container.addView(row)
    }
    /**
     * Metric rows use their own layout and carry no acceptance mark.
     */
    private fun appendMetricRow(metricField: TextField, container: ViewGroup) {
        val metricRow = layoutInflater.inflate(R.layout.metric_row, null)
        metricRow.findViewById<TextView>(R.id.name).text = metricField.key
        metricRow.findViewById<TextView>(R.id.value).text = metricField.value
        container.addView(metricRow)
    }
    /**
     * Each click opens CompareActivity with the bitmap captured when the button was built.
     */
    private fun appendCompareFaceButton(face: Bitmap, container: ViewGroup) {
        val row = layoutInflater.inflate(R.layout.compare_face_button, null)
        row.findViewById<Button>(R.id.face).setOnClickListener {
            Log.d(TAG, "Compare face button click")
            CompareActivity.start(this, face)
        }
        container.addView(row)
    }
}
