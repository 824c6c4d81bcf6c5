package app.ui;

import android.util.Log;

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
        int visible = 0;
        int currentMode = this.mode;
        LivenessActivity livenessActivity = this.activity;
        switch (currentMode) {
            case 0: {
                Exception exc = (Exception) obj;
                Log.d("myapp.LivenessActivity", "onErrorStateChanged " + exc);
                // A non-null error shows its text and makes the progress view visible (0). Null
                // only hides it (8) and leaves the old text in place.
                if (exc != null) {
                    livenessActivity.statusText.setText(Helper.printException(exc));
                    livenessActivity.progressView.setVisibility(0);
                    return;
                } else {
                    livenessActivity.progressView.setVisibility(8);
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
                    livenessActivity.firstButton.setVisibility(8);
                    livenessActivity.secondButton.setVisibility(0);
                    livenessActivity.cameraContainer.setVisibility(8);
                    livenessActivity.cameraController.setEnabledUseCases(CameraController.IMAGE_ANALYSIS);
                    return;
                } else {
                    livenessActivity.firstButton.setVisibility(0);
                    livenessActivity.secondButton.setVisibility(8);
                    livenessActivity.cameraContainer.setVisibility(0);
                    livenessActivity.cameraController.setEnabledUseCases(0);
                    return;
                }
            }
            case 2: {
                LivenessInstruction instruction = (LivenessInstruction) obj;
                Log.d("myapp.LivenessActivity", "onInstructionStateChanged " + instruction);
                if (instruction != null) {
                    livenessActivity.hintText.setText(instruction.text);
                    Integer resId = instruction.resId;
                    // Without an image resource, control falls through to the shared line below,
                    // which hides the result image.
                    if (resId != null) {
                        livenessActivity.resultImage.setImageResource(resId.intValue());
                        livenessActivity.resultImage.setVisibility(0);
                        return;
                    }
                } else {
                    livenessActivity.hintText.setText((CharSequence) null);
                }
                livenessActivity.resultImage.setVisibility(8);
                return;
            }
            default: {
                Boolean started = (Boolean) obj;
                Log.d("myapp.LivenessActivity", "onStartedStateChanged " + started);
                // Unlike mode 1, null is allowed here. The overlay shows only for true and the
                // hint only for false. Null hides both. 4 is INVISIBLE, which keeps their layout
                // space.
                livenessActivity.overlayView.setVisibility(started != null && started.booleanValue() ? 0 : 4);
                livenessActivity.hintView.setVisibility(started == null || started.booleanValue() ? 4 : visible);
                return;
            }
        }
    }
}
