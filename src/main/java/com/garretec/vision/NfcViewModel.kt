/*
 * Drives passport reading over NFC: a key is built from the MRZ of an already recognized document,
 * the reader is activated, and a collector started in init reacts to read results. When the reader
 * reports data, the collector decodes the face photo, publishes it, then runs an NFC check in the
 * current session and publishes its status. setPassportKey must run before a tag arrives, since
 * tags detected without a key are ignored. The collector lives as long as viewModelScope and runs
 * on the IO dispatcher.
 */
package com.garretec.vision

import android.app.Activity
import android.content.Context
import android.nfc.tech.IsoDep
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garretec.engine.id.IdResultData
import com.garretec.nfc.FaceImageBitmap
import com.garretec.nfc.NfcAdapter
import com.garretec.nfc.PassportData
import com.garretec.nfc.PassportKey
import com.garretec.nfc.PassportReader
import com.garretec.nfc.PassportReaderState
import com.garretec.unified_engine.CheckNfcData
import com.garretec.unified_engine.CheckNfcStatus
import com.garretec.vision.domain.ImageDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

private const val TAG = "myapp.NfcViewModel"

class NfcViewModel: ViewModel() {
    /**
     * Stays null until setPassportKey finds a full_mrz field.
     */
    var passportKey: PassportKey? = null

    val passportReader = PassportReader(Dependencies.nfcReadingEngine)

    /**
     * Moves from NotStarted to Processing, then to whatever status checkNfc returns.
     */
    val passportCheckState = MutableStateFlow<CheckNfcStatus>(CheckNfcStatus.NotStarted)

    val decodedFaceImage = MutableStateFlow<FaceImageBitmap?>(null)

    init {
        Log.d("myapp.NfcViewModel", "init")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                passportReader.stateFlow.collect {
                    Log.e(TAG, "   ===== onPassportReader state changed: $it")

                    if (it is PassportReaderState.Data) {
                        val faceImage = decodeFaceImage(it.data)
                        decodedFaceImage.emit(faceImage)

                        // Without a session, the face image is still published but the check is
                        // skipped and the state does not change.
                        val uniSession = App.domain!!.session ?: return@collect

                        passportCheckState.emit(CheckNfcStatus.Processing)
                        val result = uniSession.checkNfc(
                            CheckNfcData(
                                it.data.mrzInfo.toString().replace("\n", ""),
                                if (faceImage is FaceImageBitmap.Success) faceImage.bitmap else null))
                        passportCheckState.emit(result)
                    }
                }
            }
        }
    }

    fun setPassportKey(resultData: IdResultData) {
        // If there is no full_mrz field, this overwrites any earlier key with null.
        passportKey = resultData.textFields.find { it.key == "full_mrz" }?.value?.let {
            PassportKey.fromMRZ(it)
        }
    }

    private fun decodeFaceImage(data: PassportData): FaceImageBitmap? {
        Log.e(TAG, " ***** decode face image")

        // Only the first face and its first image are used, and an empty list at either level
        // yields null.
        val faceInfo = data.faceInfos.firstOrNull() ?: return null
        val faceImageInfo = faceInfo.faceImageInfos?.firstOrNull() ?: return null
        return ImageDecoder.decodeFaceImage(faceImageInfo)
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "onCleared")
    }

    fun onStartNfcButton(activity: Activity) {
        Log.d(TAG, "onStartNfcButton")
        NfcAdapter.enableNfcReceiving(activity, true)
        passportReader.activate()
    }

    fun onCancelNfcButton(activity: Activity) {
        Log.d(TAG, "onCancelNfcButton")
        passportReader.reset()
        NfcAdapter.enableNfcReceiving(activity, false)
    }

    fun onPassportTagDetected(isoDep: IsoDep, context: Context) {
        Log.d(TAG, "onPassportDetected $isoDep")

        // Reading runs in viewModelScope, and its results come back through the stateFlow
        // collector started in init.
        passportKey?.let {
            passportReader.readPassportData(context, viewModelScope, isoDep, it, false, false)
        }
    }
}
