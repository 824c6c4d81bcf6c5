/*
 * Where the barcode recognizer looks for codes, with labels; defValue is the default.
 */
package com.garretec.dic.code

object RoiModes {
    const val defValue = "focused"
    val dictionary: Map<String, String> = mapOf("dummy" to "Simple", "focused" to "Focused", "anywhere" to "Anywhere")
}
