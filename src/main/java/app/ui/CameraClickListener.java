/*
 * Routes camera-screen clicks by a fixed action id to the view model and its domain: clearing the
 * error, photo processing, showing the result, starting or stopping video processing, asking for a
 * photo, opening the image picker, and for any other id a reset to the live preview. Most actions
 * only set LiveData values. The processing starts go to the domain with the view model's coroutine
 * scope.
 */
package app.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import androidx.lifecycle.ViewModelKt;

import com.garretec.vision.CameraXActivity;
import com.garretec.vision.domain.Domain;
import com.garretec.vision.domain.DomainState;

import kotlinx.coroutines.CoroutineScope;

public final class CameraClickListener implements View.OnClickListener
{
    public final int actionId;
    public final CameraXActivity activity;

    public CameraClickListener(CameraXActivity activity, int actionId)
    {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        switch (actionId) {
            case 0:
            {
                final CameraViewModel viewModel = activity.getModel();
                Log.d("myapp.CameraViewModel", "clearError");
                // Setting null clears an error stored by a failed gallery load or any other
                // failure.
                viewModel.errorState.setValue(null);
            }
            break;
            case 1:
            {
                final CameraViewModel viewModel = activity.getModel();
                Log.d("myapp.CameraViewModel", "processPhoto");
                Bitmap bitmap = viewModel.capturedBitmap;
                // Without a captured bitmap, from a photo or the gallery, the click does nothing.
                if (bitmap != null) {
                    Domain domain = viewModel.getDomain();
                    CoroutineScope scope = ViewModelKt.getViewModelScope(viewModel);
                    // Starts only from the READY state. Clicks in any other state are ignored, so
                    // a second click cannot launch a second job.
                    if (domain.state.getValue() == DomainState.READY.INSTANCE) {
                        Log.w("myapp.Domain", "startPhotoProcessing thread: " + Thread.currentThread().getId() + " " + Thread.currentThread().getName());
                        domain.startPhotoProcessing(scope, bitmap);
                    }
                }
            }
            break;
            case 2:
            {
                final CameraViewModel viewModel = activity.getModel();
                Log.d("myapp.CameraViewModel", "showResult");
                viewModel.cameraState.setValue(CameraState.RESULT_SHOWING);
            }
            break;
            case 3:
            {
                final CameraViewModel viewModel = activity.getModel();
                Domain domain = viewModel.getDomain();
                CoroutineScope scope = ViewModelKt.getViewModelScope(viewModel);
                // Same READY guard as photo processing: while photo or video work runs, this click
                // starts nothing.
                if (domain.state.getValue() == DomainState.READY.INSTANCE) {
                    Log.w("myapp.Domain", "startVideoProcessing thread: " + Thread.currentThread().getId() + " " + Thread.currentThread().getName());
                    domain.startVideoProcessing(scope);
                }
            }
            break;
            case 4:
            {
                final CameraViewModel viewModel = activity.getModel();
                Domain domain = viewModel.getDomain();
                Log.w("myapp.Domain", "stopVideoProcessing");
                // Stopping has no state check; what happens outside video processing is up to the
                // domain.
                domain.stopVideoProcessing();
            }
            break;
            case 5:
            {
                final CameraViewModel viewModel = activity.getModel();
                Log.d("myapp.CameraViewModel", "takePhoto");
                // Only the state changes here; taking the picture is left to whatever observes
                // cameraState.
                viewModel.cameraState.setValue(CameraState.PHOTO_TAKING);
            }
            break;
            case 6:
            {
                ActivityResultLauncher<String> launcher = activity.mGetContent;
                // Actions 6 and 7 launch the same picker, limited to image MIME types. The chosen
                // Uri arrives in CameraCallbacks.onActivityResult.
                launcher.launch("image/*");
            }
            break;
            case 7:
            {
                ActivityResultLauncher<String> launcher = activity.mGetContent;
                launcher.launch("image/*");
            }
            break;
            default:
            {
                final CameraViewModel viewModel = activity.getModel();
                viewModel.capturedBitmap = null;
                viewModel.getDomain().reset(true);
                viewModel.cameraState.setValue(CameraState.CAMERA_PREVIEW);
            }
            break;
        }
    }
}
