/*
 * How hard the barcode recognizer tries, with labels; defValue is the default.
 */
package com.garretec.dic.code

object EffortModes {
    const val defValue = "normal"
    val dictionary: Map<String, String> = mapOf("high" to "High", "normal" to "Normal", "low" to "Low")
}
