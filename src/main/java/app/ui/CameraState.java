/*
 * Screen states of the camera flow, held in CameraViewModel.cameraState.
 */
package app.ui;

public enum CameraState
{
    CAMERA_PREVIEW,
    PHOTO_TAKING,
    PHOTO_PREVIEW,
    PHOTO_PROCESSING,
    PHOTO_SUCCESS,
    PHOTO_FAILURE,
    VIDEO_PROCESSING,
    RESULT_SHOWING,
    ENGINE_STARTING
}
