/*
 * The licence plate types of the loaded code engine; empty until its list is parsed.
 */
package com.garretec.dic.code

object LicensePlateTypes {

    var keys: Set<String> = emptySet()

    fun setActualKeys(actualKeys: Set<String>) {
        keys = actualKeys
    }
}
