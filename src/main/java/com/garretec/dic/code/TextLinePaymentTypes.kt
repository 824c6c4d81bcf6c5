/*
 * The bank requisites the code engine reads as text lines. setActualKeys keeps those the loaded
 * engine really has.
 */
package com.garretec.dic.code

import com.garretec.utils.Logger
import com.garretec.utils.filterDictionaryByActualKeys

object TextLinePaymentTypes {
    var dictionary: Set<String> = setOf("inn", "kpp", "rcbic", "rus_bank_account", "personal_account", "iban")

    fun setActualKeys(actualKeys: Set<String>, logger: Logger?) {
        dictionary = filterDictionaryByActualKeys(dictionary.associateWith { it }, actualKeys, logger, "TextLinePaymentTypes").keys
    }
}
