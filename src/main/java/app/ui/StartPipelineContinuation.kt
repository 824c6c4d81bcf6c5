package app.ui

import app.common.DomainCallback

internal class StartPipelineContinuation(
    private val owner: CameraViewModel,
) {
    suspend fun run() {
        // Suspends until the pipeline flow completes or the calling coroutine is cancelled.
        owner.domain.pipeline.collect(DomainCallback(20, owner))
    }
}
