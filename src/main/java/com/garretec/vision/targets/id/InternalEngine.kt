/*
 * Pairs an engine name with document names looked up in extended dictionaries.
 */
package com.garretec.vision.targets.id

data class InternalEngine(
    val name: String,
    val documents: Set<String>
)
