package app.ui;

import android.util.Log;
import android.view.View;

import androidx.camera.view.CameraController;
import androidx.lifecycle.Observer;

import com.garretec.dic.liveness.LivenessInstruction;
import com.garretec.vision.LivenessActivity;
import com.garretec.vision.helpers.Helper;

/**
 * Обработчик всех состояний интерфейса экрана сессии доказательства жизни
 */
public final class LivenessStateObserver implements Observer {

    /**
     * Selects which state this observer renders. The object passed to onChanged must have the type
     * mode casts to.
     */
    public final int mode;
    public final LivenessActivity activity;

    public LivenessStateObserver(LivenessActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (mode) {
            case 0: {
                Exception exc = (Exception) obj;
                Log.d("myapp.LivenessActivity", "onErrorStateChanged " + exc);
                // A non-null error shows its text and makes the progress view visible. Null only
                // hides it and leaves the old text in place.
                if (exc != null) {
                    activity.statusText.setText(Helper.printException(exc));
                    activity.progressView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    activity.progressView.setVisibility(View.GONE);
                    return;
                }
            }
            case 1: {
                Boolean started = (Boolean) obj;
                Log.d("myapp.LivenessActivity", "onStartedStateChanged " + started);
                // Started must not be null here, or booleanValue() throws. When started, the
                // second button and frame analysis replace the first button and the camera
                // container.
                if (started.booleanValue()) {
                    activity.firstButton.setVisibility(View.GONE);
                    activity.secondButton.setVisibility(View.VISIBLE);
                    activity.cameraContainer.setVisibility(View.GONE);
                    activity.cameraController.setEnabledUseCases(CameraController.IMAGE_ANALYSIS);
                    return;
                } else {
                    activity.firstButton.setVisibility(View.VISIBLE);
                    activity.secondButton.setVisibility(View.GONE);
                    activity.cameraContainer.setVisibility(View.VISIBLE);
                    activity.cameraController.setEnabledUseCases(0);
                    return;
                }
            }
            case 2: {
                LivenessInstruction instruction = (LivenessInstruction) obj;
                Log.d("myapp.LivenessActivity", "onInstructionStateChanged " + instruction);
                if (instruction != null) {
                    activity.hintText.setText(instruction.text);
                    Integer resId = instruction.resId;
                    // Without an image resource, control falls through to the shared line below,
                    // which hides the result image.
                    if (resId != null) {
                        activity.resultImage.setImageResource(resId.intValue());
                        activity.resultImage.setVisibility(View.VISIBLE);
                        return;
                    }
                } else {
                    activity.hintText.setText(null);
                }
                activity.resultImage.setVisibility(View.GONE);
                return;
            }
            default: {
                Boolean started = (Boolean) obj;
                Log.d("myapp.LivenessActivity", "onStartedStateChanged " + started);
                // Unlike mode 1, null is allowed here. The overlay shows only for true and the
                // hint only for false. Null hides both. INVISIBLE keeps their layout
                // space.
                activity.overlayView.setVisibility(started != null && started.booleanValue() ? View.VISIBLE : View.INVISIBLE);
                activity.hintView.setVisibility(started == null || started.booleanValue() ? View.INVISIBLE : View.VISIBLE);
                return;
            }
        }
    }
}
