/*
 * Forwards every optional pipeline value to a DomainCallback created with 21 and this activity.
 */
package app.ui

import app.common.DomainCallback
import com.garretec.vision.CameraXActivity

internal class CameraStartContinuation(
    private val activity: CameraXActivity,
) {
    suspend fun run() {
        activity.model.domain.optionalPipeline.collect(DomainCallback(21, activity))
    }
}
