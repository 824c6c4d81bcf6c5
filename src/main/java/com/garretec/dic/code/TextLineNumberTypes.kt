/*
 * The number-like text lines the code engine reads (card and phone numbers, meters, plates).
 * setActualKeys keeps those the loaded engine really has.
 */
package com.garretec.dic.code

import com.garretec.utils.Logger
import com.garretec.utils.filterDictionaryByActualKeys

object TextLineNumberTypes {

    var dictionary: Set<String> = setOf("card_number", "phone_number", "phone_number_cis", "meters", "license_plate",
        "license_plate_france")

    fun setActualKeys(actualKeys: Set<String>, logger: Logger?) {
        dictionary = filterDictionaryByActualKeys(dictionary.associateWith { it }, actualKeys, logger, "TextLineNumberTypes").keys
    }
}
