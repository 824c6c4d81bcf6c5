/*
 * Pairs a document mask with singleshot support; the derived fields are null unless singleshot is
 * supported.
 */
package com.garretec.vision.targets.id

data class DocMask(val mask : String, val hasSingleShot : Boolean) {
    val singleShotMask : String? = if (hasSingleShot) mask else null
    val singleShotMode : String? = if (hasSingleShot) "singleshot" else null

    override fun toString(): String {
        return "DocMask(mask=$mask, hasSingleShot=$hasSingleShot)"
    }
}
