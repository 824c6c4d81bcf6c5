/*
 * Declares the application's settings as a table of string keys, each bound to a typed holder with
 * its default value, registered in the init block of a Settings subclass. Other code reads and
 * writes these values by the same key strings through App.settings, as CodeResultActivity does
 * with always_accepted and the choice dialogs do with the key they are given, so renaming a key
 * here breaks those lookups.
 */
package com.garretec.vision

import com.garretec.dic.code.BankCardTypes
import com.garretec.dic.code.BarcodeTypes
import com.garretec.dic.code.EffortModes
import com.garretec.dic.code.LicensePlateTypes
import com.garretec.dic.code.PaymentTypes
import com.garretec.dic.code.RoiModes
import com.garretec.dic.code.TextLineNumberTypes
import com.garretec.dic.code.TextLinePaymentTypes
import com.garretec.utils.Settings
import com.garretec.utils.SettingsBoolean
import com.garretec.utils.SettingsInt
import com.garretec.utils.SettingsString
import com.garretec.utils.SettingsStringSet

class AppSettings : Settings("app") {
    init {
        items["isFirstLaunch"] = SettingsBoolean(true)
        items["sessionTimeout"] = SettingsInt(5)
        items["roimode"] = SettingsString(RoiModes.defValue)
        items["saveFrames"] = SettingsBoolean(false)
        items["photoPreview"] = SettingsBoolean(false)
        items["computeMetrics"] = SettingsBoolean(false)
        items["always_accepted"] = SettingsBoolean(false)
        items["effortMode"] = SettingsString(EffortModes.defValue)
        items["enableMultiThreading"] = SettingsBoolean(false)
        items["decodeBarcode"] = SettingsBoolean(false)
        items["smartDecoding"] = SettingsBoolean(false)
        items["vizRoi"] = SettingsBoolean(false)
        items["showUndefined"] = SettingsBoolean(false)
        items["maxBarcode"] = SettingsInt(5)
        items["maxCodeTextLine"] = SettingsInt(2)
        items["maxMeters"] = SettingsInt(4)
        // Type sets get their defaults through a lambda. Bank card and barcode types default to
        // every key of their dictionaries, so all of them are selected until the user narrows the
        // choice.
        items["bank_card_types"] = SettingsStringSet { BankCardTypes.dictionary.keys }
        items["license_plate_types"] = SettingsStringSet { LicensePlateTypes.keys }
        items["payment_types"] = SettingsStringSet { PaymentTypes.dictionary }
        items["barcode_types"] = SettingsStringSet { BarcodeTypes.dictionary.keys }
        items["code_text_line_number_types"] = SettingsStringSet { TextLineNumberTypes.dictionary }
        items["code_text_line_payment_types"] = SettingsStringSet { TextLinePaymentTypes.dictionary }
        items["embedTextPDF"] = SettingsBoolean(false);
        items["colourLayerPDF"] = SettingsBoolean(false);
        items["ignoreInternalTerminality"] = SettingsBoolean(false)
        // An empty default means no language starts out disabled.
        items["text_disabled_languages"] = SettingsStringSet { setOf<String>() }
    }
}
