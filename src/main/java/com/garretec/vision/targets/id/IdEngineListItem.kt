/*
 * A node in the ID engine tree with a null children list for a leaf, and a mode and mask plus
 * nullable singleshot counterparts.
 */
package com.garretec.vision.targets.id

data class IdEngineListItem(
    val id: String,
    val name: String,
    val icon: String,
    val priority: Int,
    val children: List<IdEngineListItem>?,

    val mode: String,
    val mask: String,
    val singleshotMode: String?,
    val singleshotMask: String?,
)
