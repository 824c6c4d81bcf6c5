/*
 * The passport chip panel of the ID result: start and cancel buttons, the reader's state, the face
 * image read from the chip and the result of checking the chip's data against the document.
 */
package com.garretec.vision

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.garretec.nfc.FaceImageBitmap
import com.garretec.nfc.PassportReaderState
import com.garretec.unified_engine.CheckNfcStatus
import kotlinx.coroutines.launch

/**
 * The panel is inflated and added to the container at once. Its buttons forward to the model with
 * the activity, so the model can reach the activity.
 */
class NfcView(model: NfcViewModel, container: ViewGroup, activity: IDResultActivity) {
    val view: View = activity.layoutInflater.inflate(R.layout.nfc_view, container, false)

    init {
        container.addView(view)
        val status = view.findViewById<TextView>(R.id.nfcStatus)
        val face = view.findViewById<ImageView>(R.id.nfcFace)
        val check = view.findViewById<TextView>(R.id.nfcCheck)
        view.findViewById<View>(R.id.nfcStart).setOnClickListener { model.onStartNfcButton(activity) }
        view.findViewById<View>(R.id.nfcCancel).setOnClickListener { model.onCancelNfcButton(activity) }
        // Three collectors run in the activity's lifecycleScope until the activity is destroyed.
        // Each collector maps one model flow onto one view.
        activity.lifecycleScope.launch {
            model.passportReader.stateFlow.collect {
                // An Error state appends the exception's message to the localized error word.
                status.text = when (it) {
                    is PassportReaderState.Inactive -> activity.getString(R.string.nfc_inactive)
                    is PassportReaderState.WaitingForTag -> activity.getString(R.string.nfc_waiting)
                    is PassportReaderState.Reading -> activity.getString(R.string.nfc_reading)
                    is PassportReaderState.Data -> activity.getString(R.string.nfc_data)
                    is PassportReaderState.Error -> activity.getString(R.string.error) + ": " + it.e.message
                }
            }
        }
        activity.lifecycleScope.launch {
            model.decodedFaceImage.collect {
                // A decoding error is shown in the check text view, where the next passport check
                // state replaces it.
                when (it) {
                    is FaceImageBitmap.Success -> face.setImageBitmap(it.bitmap)
                    is FaceImageBitmap.Error -> check.text = it.message
                    // A null image clears the face view.
                    null -> face.setImageDrawable(null)
                }
            }
        }
        activity.lifecycleScope.launch {
            model.passportCheckState.collect {
                // Success fills the nfc_checked string with the data check and the face check, in
                // that order.
                check.text = when (it) {
                    is CheckNfcStatus.NotStarted -> ""
                    is CheckNfcStatus.Processing -> activity.getString(R.string.nfc_checking)
                    is CheckNfcStatus.Success -> activity.getString(R.string.nfc_checked, it.dataCheck, it.faceCheck)
                    is CheckNfcStatus.Error -> activity.getString(R.string.error) + ": " + it.error.message
                }
            }
        }
    }
}
