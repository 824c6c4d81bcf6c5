/*
 * Adapts a code-engine session to the UniSession interface. The constructor takes default settings
 * from the shared engine, adjusts them for the target and photo mode through prepareForSession,
 * and spawns a session whose callback forwards primary and secondary visualization events. process
 * feeds each bitmap frame and reports whether the engine has reached a terminal state, and
 * saveResult parses the current result. delete releases the session and must be the last call.
 */
package com.garretec.vision.domain

import android.graphics.Bitmap
import android.util.Log
import com.garretec.code.CodeEngineSession
import com.garretec.code.CodeEngineSessionSettings
import com.garretec.engine.VisualizationImpl
import com.garretec.engine.code.CodeCallback
import com.garretec.engine.code.parse
import com.garretec.unified_engine.CheckNfcData
import com.garretec.unified_engine.CheckNfcStatus
import com.garretec.unified_engine.UniSession
import com.garretec.unified_engine.UniTarget
import com.garretec.utils.getSize
import com.garretec.vision.helpers.Engine
import com.garretec.dic.code.BankCardTypes
import com.garretec.dic.code.BarcodeTypes
import com.garretec.dic.code.LicensePlateTypes
import com.garretec.dic.code.PaymentBarcodeTypes
import com.garretec.dic.code.PaymentTypes
import com.garretec.dic.code.TextLinePaymentTypes
import com.garretec.utils.Settings
import com.garretec.vision.App

class CodeUniSession(target: UniTarget, photo: Boolean) : UniSession {
    private val session: CodeEngineSession
    val _visualization = VisualizationImpl()
    override val visualization = _visualization
    private val callback = CodeCallback(visualization::onPrimary, visualization::onSecondary)

    val codeSettings: CodeEngineSessionSettings

    init {
        Log.e(TAG, ">>> create session")
        // Settings must be prepared before SpawnSession, because the session is created from them.
        codeSettings = Engine.codeEngine.GetDefaultSessionSettings()
        codeSettings.prepareForSession(target, photo)
        session = Engine.codeEngine.SpawnSession(codeSettings, Engine.secretKey, null, callback)
    }
    override fun delete() {
        Log.e(TAG, "<<< delete session")
        session.delete()
    }

    override suspend fun process(bitmap: Bitmap): Boolean {
        // The frame size is recorded before processing so visualization coordinates match this
        // frame. The engine image is cleared as soon as Process returns.
        _visualization.frameSize = bitmap.getSize()
        val img = ImageFactory.imageFromBitmap(bitmap)
        val result = session.Process(img).also { img.Clear() }
        Log.w(TAG, "process result: " + result)
        return result.IsTerminal()
    }

    override fun hasRFID(docType: String): Boolean {
        return false
    }

    override fun checkNfc(nfcData: CheckNfcData): CheckNfcStatus {
        throw NotImplementedError("processNfc is not implemented in code engine")
    }

    override fun saveResult(): Any? {
        val result = session.GetCurrentResult()
        Log.w(TAG, "Process doc image result " + result.GetObjectCount())
        // An empty result yields null instead of a parsed object.
        if (result.GetObjectCount() == 0) {
            return null
        }
        return parse(result)
    }

}

/*
 * Translates app preferences and a target's engine name into string options on a code engine
 * session settings object. prepareForSession takes the engine name from target.mask and the mode
 * from target.mode. It writes four global options from App.settings, then branches on the engine
 * name to enable one recognizer family and its subtypes. The barcode-family branches go through
 * setupBarcode, which writes the ROI, effort and per-type switches. Every write passes through the
 * logging setOption wrapper, and log can dump the resulting key/value pairs afterwards.
 */
private const val TAG = "myapp.CodeUniSession"

/**
 * Logs each key and value before handing them to SetOption, so the log shows every option this
 * file writes, in write order.
 */
fun CodeEngineSessionSettings.setOption(key: String, value: String) {
    Log.w(TAG, "      - $key >>> $value")
    SetOption(key, value)
}

/**
 * photo switches barcode ROI detection and bank card capture mode to "anywhere". An engine name
 * with no matching branch gets only the global options and the final code_text_line step.
 */
fun CodeEngineSessionSettings.prepareForSession(target: UniTarget, photo: Boolean) {
    val engine = target.mask
    val mode = target.mode

    val appSettings: Settings = App.settings
    Log.w(TAG, "setupEngine mode=$mode engine=$engine")

    val codeBankCardTypes: Set<String> = BankCardTypes.dictionary.keys
    val codePaymentTypes = PaymentTypes.dictionary
    val codeBarcodeTypes = BarcodeTypes.dictionary.keys
    // The user's chosen barcode types; known types missing from this set are written as disabled
    // by setupBarcode.
    val settingsBarcodeTypes = appSettings.getStringSet("barcode_types")
    val codePaymentBarcodeTypes = PaymentBarcodeTypes.dictionary

    with(appSettings) {
        // These globals are written for every engine. "barcode_session" writes sessionTimeout a
        // second time below.
        setOption("global.enableMultiThreading", getBooleanAsString("enableMultiThreading"))
        setOption("global.sessionTimeout", getIntAsString("sessionTimeout"))
        setOption("_computeMetrics", getBooleanAsString("computeMetrics"))
        setOption("barcode.smartPaymentBarDecoding", getBooleanAsString("smartDecoding"))

        when (engine) {
            "barcode" -> {
                // Here the user's selection filters the keyset, whereas the payment branches pass
                // null to enable every payment barcode type.
                setupBarcode(photo, codeBarcodeTypes, settingsBarcodeTypes)
                setOption("barcode.maxAllowedCodes", getIntAsString("maxBarcode"))
                setOption("barcode.feedMode", "single")
            }
            "payment_barcode" -> {
                setupBarcode(photo, codePaymentBarcodeTypes, null)
                setOption("barcode.maxAllowedCodes", "1")
                setOption("barcode.feedMode", "single")
                setOption("barcode.preset", "PAYMENT|URL")
            }
            "barcode_session" -> {
                setupBarcode(photo, codeBarcodeTypes, settingsBarcodeTypes)
                setOption("barcode.maxAllowedCodes", "50")
                setOption("barcode.feedMode", "sequence")
                // This key was already written at the top, so this branch writes it twice, with
                // "0.0" written last.
                setOption("global.sessionTimeout", "0.0")
            }
            "universal_pay" -> {
                setupBarcode(photo, codePaymentBarcodeTypes, null)
                // Payment barcodes are scanned through a simulated centered ROI with aspect ratio
                // 0.5, alongside bank card and phone/card number text-line recognizers in the
                // universalPay workflow.
                setOption("_simulateROI", "true")
                setOption("_ROItype", "centered_roi")
                setOption("_offsetX", "0")
                setOption("_aspectRatio", "0.5")
                setOption("global.workflow", "universalPay")
                setOption("barcode.feedMode", "sequence")
                setOption("barcode.preset", "PAYMENT|URL")

                setOption("bank_card.enabled", "true")
                setOption("code_text_line.enabled", "true")
                setOption("code_text_line.phone_number.enabled", "true")
                setOption("code_text_line.card_number.enabled", "true")

                if (photo) {
                    setOption("bank_card.captureMode", "anywhere")
                }
            }
            "mrz" -> {
                setOption("mrz.enabled", "true")
            }
            "payment_details" -> {
                setOption("payment_details.enabled", "true")

                // Every known payment type gets an explicit true or false, so types absent from
                // the user's set are switched off rather than left unwritten.
                val on = getStringSet("payment_types")

                for (paymentType in codePaymentTypes) {
                    if (on.contains(paymentType)) {
                        setOption("payment_details.$paymentType.enabled", "true")
                    } else {
                        setOption("payment_details.$paymentType.enabled", "false")
                    }
                }
            }
            "meters" -> {
                // Only the object limit is written here. With mode "code_text_line", the final
                // step also writes code_text_line.meters.enabled.
                setOption("code_text_line.maxAllowedObjects", getIntAsString("maxMeters"))
            }
            "code_text_line_number" -> {
                setOption("code_text_line.enabled", "true")
                setOption("code_text_line.maxAllowedObjects", getIntAsString("maxCodeTextLine"))
                setOption("code_text_line.card_number.enabled", "true")
                setOption("code_text_line.phone_number.enabled", "true")
                setOption("code_text_line.phone_number_cis.enabled", "true")
            }
            "code_text_line_payment" -> {
                setOption("code_text_line.enabled", "true")
                setOption("code_text_line.maxAllowedObjects", getIntAsString("maxCodeTextLine"))
                val codeTextLinePaymentTypes = TextLinePaymentTypes.dictionary
                val types = getStringSet("code_text_line_payment_types")
                for (type in codeTextLinePaymentTypes) {
                    // %b turns the Boolean from contains into "true" or "false".
                    setOption("code_text_line.$type.enabled", String.format("%b", types.contains(type)))
                }
            }
            "bank_card" -> {
                setOption("bank_card.enabled", "true")
                setOption("bank_card.extractBankCardImages.enabled", "true")
                if (photo) {
                    setOption("bank_card.captureMode", "anywhere")
                }
                val on = getStringSet("bank_card_types")
                // As with payment types, each known card type is written explicitly, true only
                // when present in the user's set.
                for (cardType in codeBankCardTypes) {
                    if (on.contains(cardType)) {
                        setOption("bank_card.$cardType.enabled", "true")
                    } else {
                        setOption("bank_card.$cardType.enabled", "false")
                    }
                }
            }
            "license_plate" -> {
                setOption("license_plate.enabled", "true")

                val licensePlateTypes = getStringSet("license_plate_types")
                for (type in LicensePlateTypes.keys) {
                    val on = licensePlateTypes.contains(type)
                    setOption("license_plate.$type.enabled", if (on) "true" else "false")
                }
            }
            "container_recog" -> {
                setOption("container_recog.enabled", "true")
                // A fixed limit of 10, independent of the app settings.
                setOption("container_recog.maxAllowedObjects", "10")
            }
        }

        // For example, mode "code_text_line" with engine "meters" writes code_text_line.enabled
        // and code_text_line.meters.enabled as true, after any branch options.
        if (mode == "code_text_line") {
            setOption("$mode.enabled", "true")
            setOption("$mode.$engine.enabled", "true")
        }
    }

}

// A null barcodeTypes enables every type from the keyset
private fun CodeEngineSessionSettings.setupBarcode(photo: Boolean, barcodeTypesKeyset: Set<String>, barcodeTypes: Set<String>?) {
    val appSettings: Settings = App.settings
    with(appSettings) {
        setOption("barcode.enabled", "true")
        if (photo) {
            // In photo mode detection is "anywhere"; otherwise the user's "roimode" string is
            // passed through unchanged.
            setOption("barcode.roiDetectionMode", "anywhere")
        }
        else {
            setOption("barcode.roiDetectionMode", getString("roimode"))
        }

        setOption("barcode.effortLevel", getString("effortMode"))
        setOption("_vizRoiDetections", getBooleanAsString("vizRoi"))

        for (barcodeType in barcodeTypesKeyset) {
            // Keyset {A,B} with selection {A} writes A true and B false. A null selection writes
            // both true, and an empty selection writes both false.
            val on = barcodeTypes == null || barcodeTypes.contains(barcodeType)
            setOption("barcode.$barcodeType.enabled", if (on) "true" else "false")
        }
    }
}

/**
 * Walks from SettingsBegin to SettingsEnd using the iterator's Equals and Advance, building one
 * "key : value" line per entry. The whole dump is logged as a single warning under the caller's
 * tag.
 */
fun CodeEngineSessionSettings.log(tag: String) {
    val settingIt = SettingsBegin()
    val sb = StringBuilder()
    while (!settingIt.Equals(SettingsEnd())) {
        sb.append(settingIt.GetKey() + " : " + settingIt.GetValue() + "\n")
        settingIt.Advance()
    }
    val message = sb.toString()
    Log.w(tag, message)
}
