/*
 * Code recognition result holding a list of objects, exposing the quads of the objects that have
 * one, in list order.
 */
package com.garretec.engine.code

import com.garretec.engine.Quad
import com.garretec.engine.Result

data class CodeResultData(
    val objects: List<CodeObjectData>
) : Result {
    /**
     * Recomputed on every read, and objects with a null quad are skipped.
     */
    override val quads: Collection<Quad>
        get() = objects.mapNotNull { it.quad }
    fun isEmpty(): Boolean {
        return objects.isEmpty()
    }
}
