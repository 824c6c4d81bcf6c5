/*
 * Holds one engine's country prefix and its reduced masks; hasSingleShot stays mutable so it can
 * be set after parsing.
 */
package com.garretec.vision.targets.id

data class DefaultEngineParsed (val country : String, val masks : List<String>, var hasSingleShot : Boolean = false) {

    override fun toString(): String {
        return "DefaultEngineParsed(country=$country, masks=$masks, hasSingleShot=$hasSingleShot)"
    }
}
