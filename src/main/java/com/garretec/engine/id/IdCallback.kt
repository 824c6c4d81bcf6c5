/*
 * Receives an ID session's feedback: the quads found in each frame go to onPrimary, the quads of
 * each result to onSecondary, and the last result is kept for the session.
 */
package com.garretec.engine.id

import app.doc.IdSessionFeedbackHandler
import com.garretec.engine.Quad
import com.garretec.id.IdFeedbackContainer
import com.garretec.id.IdResult
import com.garretec.vision.domain.quadsByIdResult
import com.garretec.vision.domain.toQuad

class IdCallback(private val onPrimary: (Set<Quad>) -> Unit, private val onSecondary: (Set<Quad>) -> Unit) :
    IdSessionFeedbackHandler() {

    @Volatile
    private var idResult: IdResult? = null

    fun getIdResult(): IdResult? = idResult

    override fun FeedbackReceived(feedbackContainer: IdFeedbackContainer) {
        super.FeedbackReceived(feedbackContainer)
        onPrimary((0 until feedbackContainer.GetQuadranglesCount()).map { feedbackContainer.GetQuadrangle(it).toQuad() }.toSet())
    }

    override fun ResultReceived(result: IdResult) {
        super.ResultReceived(result)
        idResult = result
        onSecondary(quadsByIdResult(result))
    }
}
