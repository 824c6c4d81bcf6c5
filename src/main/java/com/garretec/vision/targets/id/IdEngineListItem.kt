/*
 * A node in the ID engine tree with a null children list for a leaf, and a mode and mask plus
 * nullable singleshot counterparts.
 */
package com.garretec.vision.targets.id

data class IdEngineListItem(
    val uid: String,
    val name: String,
    val iconUrl: String,
    val priority: Int,
    val items: List<IdEngineListItem>?,

    val mode: String,
    val maskOrLance: String,
    val singleShotMode: String?,
    val singleShotMaskOrLance: String?,
)
