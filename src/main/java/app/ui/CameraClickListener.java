package app.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import app.doc.BitmapStepCoroutine;
import app.doc.CameraDomain;
import app.doc.ProcessorStepCoroutine;
import app.doc.ReadyState;

import com.garretec.vision.CameraXActivity;

import java.util.concurrent.CancellationException;

/**
 * One listener for all camera buttons. Ids 0 to 7 each have an action, and any other id resets to
 * the camera preview.
 */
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
                // A null value clears the error currently shown.
                viewModel.errorState.setValue(null);
            }
            break;
            case 1:
            {
                final CameraViewModel viewModel = activity.getModel();
                Log.d("myapp.CameraViewModel", "processPhoto");
                Bitmap bitmap = viewModel.capturedBitmap;
                // Photo processing needs a captured bitmap. Without one the click does nothing.
                if (bitmap != null) {
                    CameraDomain domain = viewModel.getDomain();
                    R0.a_2 scope = androidx.lifecycle.Q_2.g(viewModel);
                    // Starts only from the single ReadyState instance. Clicks in any other state
                    // are ignored, so a second click cannot launch a second job.
                    if (domain.state.c() == ReadyState.instance) {
                        Log.w("myapp.Domain", "startPhotoProcessing thread: " + Thread.currentThread().getId() + " " + Thread.currentThread().getName());
                        domain.started.j(null);
                        domain.startVideo.j(null);
                        // The job is kept in domain.job so the stop action (4) can cancel it.
                        domain.job = h2.u_2.h(scope, null, new BitmapStepCoroutine(domain, bitmap, null), 3);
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
                CameraDomain domain = viewModel.getDomain();
                R0.a_2 scope = androidx.lifecycle.Q_2.g(viewModel);
                if (domain.state.c() == ReadyState.instance) {
                    Log.w("myapp.Domain", "startVideoProcessing thread: " + Thread.currentThread().getId() + " " + Thread.currentThread().getName());
                    // Unlike photo processing, video start clears only startVideo.
                    domain.startVideo.j(null);
                    domain.job = h2.u_2.h(scope, null, new ProcessorStepCoroutine(domain, null), 3);
                }
            }
            break;
            case 4:
            {
                final CameraViewModel viewModel = activity.getModel();
                CameraDomain domain = viewModel.getDomain();
                Log.w("myapp.Domain", "stopVideoProcessing");
                // With no running job the click does nothing. Otherwise the job is cancelled with
                // the message "Stopped by user".
                h2.O_2 job = domain.job;
                if (job != null) {
                    CancellationException msg = new CancellationException("Stopped by user");
                    ((h2.W_2)job).m(msg);
                }
            }
            break;
            case 5:
            {
                final CameraViewModel viewModel = activity.getModel();
                Log.d("myapp.CameraViewModel", "takePhoto");
                viewModel.cameraState.setValue(CameraState.PHOTO_TAKING);
            }
            break;
            case 6:
            {
                d.d_2 launcher = activity.mGetContent;
                // Actions 6 and 7 launch the same picker, limited to image MIME types. The chosen
                // Uri arrives in CameraCallbacks.c.
                launcher.k0("image/*");
            }
            break;
            case 7:
            {
                d.d_2 launcher = activity.mGetContent;
                launcher.k0("image/*");
            }
            break;
            default:
            {
                final CameraViewModel viewModel = activity.getModel();
                // Drops the captured photo, resets the domain and returns to the preview.
                viewModel.capturedBitmap = null;
                viewModel.getDomain().reset(true);
                viewModel.cameraState.setValue(CameraState.CAMERA_PREVIEW);
            }
            break;
        }
    }
}
