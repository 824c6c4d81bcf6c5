/*
 * The bank account fields the payment details recognizer reads. setActualKeys keeps those the
 * loaded engine really has.
 */
package com.garretec.dic.code

import com.garretec.utils.Logger
import com.garretec.utils.filterDictionaryByActualKeys

object PaymentTypes {

    var dictionary: Set<String> = setOf("inn", "kpp", "rcbic", "rus_bank_account", "personal_account", "iban")

    fun setActualKeys(actualKeys: Set<String>, logger: Logger?) {
        dictionary = filterDictionaryByActualKeys(dictionary.associateWith { it }, actualKeys, logger, "PaymentTypes").keys
    }
}
