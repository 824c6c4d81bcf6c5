/*
 * Appends incoming quad sets to two list flows and keeps the latest instruction in a third, for
 * collectors to observe. Each quad set is wrapped in a QuadFrame with the current frameSize, so
 * frameSize must be assigned before quads arrive.
 */
package com.garretec.engine

import android.util.Size
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class VisualizationImpl : Visualization {
    private val _quadsPrimary = MutableStateFlow<List<QuadFrame>>(emptyList())
    override val quadsPrimary: MutableStateFlow<List<QuadFrame>> = _quadsPrimary

    private val _quadsSecondary = MutableStateFlow<List<QuadFrame>>(emptyList())
    override val quadsSecondary: MutableStateFlow<List<QuadFrame>> = _quadsSecondary

    private val _instruction = MutableStateFlow<String?>(null)
    override val instruction: MutableStateFlow<String?> = _instruction

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException, so onPrimary and
     * onSecondary fail until it is set.
     */
    lateinit var frameSize: Size

    fun onPrimary(quads: Set<Quad>) {
        // update retries the lambda if the value changes concurrently, so appends from several
        // threads are not lost; the list only grows, one QuadFrame per call.
        _quadsPrimary.update {
            it + QuadFrame(quads, frameSize)
        }
    }

    fun onSecondary(quads: Set<Quad>) {
        _quadsSecondary.update {
            it + QuadFrame(quads, frameSize)
        }
    }

    fun onInstruction(instr: String?) {
        // Replaces rather than appends, and null is accepted.
        _instruction.value = instr
    }
}
