/*
 * Receives a code session's feedback: the quads found in each frame go to onPrimary, the quads of
 * the objects of each result to onSecondary.
 */
package com.garretec.engine.code

import android.util.Log
import com.garretec.code.CodeEngineFeedback
import com.garretec.code.CodeEngineFeedbackContainer
import com.garretec.code.CodeEngineResult
import com.garretec.engine.Quad
import com.garretec.vision.domain.toQuad

private const val TAG = "myapp.CodeCallback"

class CodeCallback(private val onPrimary: (Set<Quad>) -> Unit, private val onSecondary: (Set<Quad>) -> Unit) :
    CodeEngineFeedback() {

    override fun FeedbackReceived(feedbackContainer: CodeEngineFeedbackContainer) {
        Log.d(TAG, "-> FeedbackReceived $feedbackContainer")
        onPrimary((0 until feedbackContainer.GetQuadranglesCount()).map { feedbackContainer.GetQuadrangle(it).toQuad() }.toSet())
    }

    override fun ResultReceived(result: CodeEngineResult) {
        Log.d(TAG, "-> ResultReceived")
        onSecondary(parse(result).quads.toSet())
    }
}
