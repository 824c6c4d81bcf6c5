/*
 * Maps domain pipeline states onto the view model's camera and error states. The state seen just
 * before each new one tells photo processing apart from video processing.
 */
package app.ui

import com.garretec.vision.domain.DomainState

internal class StartPipelineContinuation(
    private val owner: CameraViewModel,
) {
    suspend fun run() {
        // The state received just before the current one; null for the first.
        var previous: DomainState? = null
        owner.domain.pipeline.collect { state ->
            val photo = previous == DomainState.PHOTO_PROCESSING
            val processing = photo || previous is DomainState.VIDEO_PROCESSING
            when (state) {
                DomainState.STARTING -> owner.cameraState.value = CameraState.ENGINE_STARTING
                // Back from a result or a stopped video, the camera preview returns; a photo the
                // user is looking at stays.
                DomainState.READY -> if (owner.cameraState.value == CameraState.ENGINE_STARTING
                    || owner.cameraState.value == CameraState.VIDEO_PROCESSING
                    || owner.cameraState.value == CameraState.RESULT_SHOWING) {
                    owner.cameraState.value = CameraState.CAMERA_PREVIEW
                }
                DomainState.PHOTO_PROCESSING -> owner.cameraState.value = CameraState.PHOTO_PROCESSING
                is DomainState.VIDEO_PROCESSING -> owner.cameraState.value = CameraState.VIDEO_PROCESSING
                is DomainState.SUCCESS -> owner.cameraState.value =
                    if (photo) CameraState.PHOTO_SUCCESS else CameraState.RESULT_SHOWING
                // NOT_FOUND after a photo shows a failure.
                DomainState.NOT_FOUND -> if (photo) {
                    owner.cameraState.value = CameraState.PHOTO_FAILURE
                } else {
                    // The video session ended without a result.
                    owner.errorState.value = ProcessingException()
                    owner.domain.reset(true)
                }
                is DomainState.ERROR -> {
                    owner.errorState.value = state.error
                    if (photo) {
                        owner.cameraState.value = CameraState.PHOTO_FAILURE
                    } else if (processing) {
                        owner.domain.reset(true)
                    }
                }
            }
            previous = state
        }
    }
}
