/*
 * The settings screen: the session timeout, smart decoding of payment barcodes, and the barcode
 * recognizer's choices. Each change is saved to the app's preferences.
 */
package com.garretec.vision

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.SessionTimeoutListener
import app.ui.SmartDecodingListener
import com.garretec.dic.code.BankCardTypes
import com.garretec.dic.code.BarcodeTypes
import com.garretec.dic.code.EffortModes
import com.garretec.dic.code.RoiModes

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // This screen and the dialogs below read and change the shared App.settings.
        val settings = App.settings

        findViewById<View>(R.id.back).setOnClickListener { finish() }

        val timeout = findViewById<SeekBar>(R.id.sessionTimeout)
        // The listener receives the label so it can rewrite the text as the bar moves.
        val timeoutListener = SessionTimeoutListener(this, settings, findViewById(R.id.sessionTimeoutLabel))
        // The timeout is kept as an int but is read through its string form and parsed back.
        timeout.progress = settings.getIntAsString("sessionTimeout").toInt()
        // The label is filled here because the listener is attached only afterwards and so does
        // not report the initial progress.
        timeoutListener.label.text = String.format(timeoutListener.format, timeout.progress)
        // Attaching the listener after the progress is set means the initial value is not handled
        // as a change.
        timeout.setOnSeekBarChangeListener(timeoutListener)

        val smartDecoding = findViewById<Switch>(R.id.smartDecoding)
        // The switch is set before its listener is attached, for the same reason as the seek bar.
        smartDecoding.isChecked = settings.getBoolean("smartDecoding")
        smartDecoding.setOnCheckedChangeListener(SmartDecodingListener(this, settings))

        // Each dialog receives the settings key it edits and the dictionary of choices it offers;
        // the bank card dialog uses the standard dictionary.
        findViewById<View>(R.id.roimode).setOnClickListener {
            DialogSingleChoice(this, R.string.settings_roimode, "roimode", RoiModes.dictionary).show()
        }
        findViewById<View>(R.id.effortMode).setOnClickListener {
            DialogSingleChoice(this, R.string.settings_effort, "effortMode", EffortModes.dictionary).show()
        }
        findViewById<View>(R.id.bankCardTypes).setOnClickListener {
            DialogMultiChoice(this, R.string.settings_bank_cards, "bank_card_types", BankCardTypes.standardDictionary).show()
        }
        findViewById<View>(R.id.barcodeTypes).setOnClickListener {
            DialogMultiChoice(this, R.string.settings_barcodes, "barcode_types", BarcodeTypes.dictionary).show()
        }
    }
}
