/*
 * Compares two face images. Each of two slots is filled either from the camera or from a picked
 * image file, and CompareViewModel holds the slots, the selected slot, the result and the loading
 * and error states. onCreate checks that the ID engine has loaded, moves any face handed over by
 * start into the view model, binds views and click listeners, builds one camera controller and
 * subscribes an observer to each view model state. That one controller is shown only in the
 * preview of the selected slot; onCameraStateChanged moves it between the two previews and binds
 * or unbinds it, and a permission change reruns that method.
 */
package com.garretec.vision;

import app.ui.CameraBaseActivity;
import app.ui.CompareClickListener;
import app.ui.CompareStateObserver;
import app.ui.CompareViewModel;
import app.ui.ImageSlot;

import com.garretec.vision.domain.ImageFactory;
import com.garretec.vision.helpers.Engine;
import com.garretec.vision.helpers.EngineType;
import com.garretec.vision.helpers.LoadingState;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.resolutionselector.AspectRatioStrategy;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.core.resolutionselector.ResolutionStrategy;
import androidx.camera.view.CameraController;
import androidx.camera.view.LifecycleCameraController;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.ViewModelProvider;

public class CompareActivity extends CameraBaseActivity {

    /**
     * The face to compare, handed over by start; a Bitmap extra could pass the binder's size limit.
     */
    static Bitmap pendingFace;

    /**
     * Stores the face in a static field and starts the activity; onCreate reads and clears the
     * field, so a second start before that onCreate replaces the first face.
     */
    public static void start(Context context, Bitmap face) {
        pendingFace = face;
        context.startActivity(new Intent(context, CompareActivity.class));
    }

    public LifecycleCameraController cameraController;

    public TextView leftTextView;
    public TextView rightTextView;
    public ImageView leftImageView;
    public ImageView rightImageView;

    public View overlayView;

    public PreviewView firstPreview;
    public PreviewView secondPreview;

    public View cameraContainer;
    public View permissionView;
    public View hintView;

    public ActivityResultLauncher<String> pickImageLauncher;
    public CompareViewModel viewModel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a ready ID engine this screen cannot work, so it returns to the main menu and
        // finishes before any view or camera is set up.
        if(!(Engine.getLoadingState(EngineType.ID_ENGINE).getValue() instanceof LoadingState.SUCCESS)) {
            Log.e("myapp.CompareActivity", "onCreate Data is not ready, so go to Main");
            MainActivity.startAsRoot(this);
            finish();
            return;
        }


        // The face handed to start goes into the first slot; without one nothing is preloaded.
        Bitmap face = pendingFace;
        // Cleared at once, so a later launch without start, or a recreated activity, does not
        // preload the same face again.
        pendingFace = null;

        Log.d("myapp.CompareActivity", "onCreate FACE: " + face);


        // ViewModelProvider returns the same instance across configuration changes, so slots and
        // results survive rotation; a face is added only when one was handed over.
        viewModel = new ViewModelProvider(this).get(CompareViewModel.class);

        if(face!=null) {
            viewModel.addBitmap(face);
        }


      setContentView(R.layout.compare_activity);

        leftTextView = findViewById(R.id.textViewLeft);
        rightTextView = findViewById(R.id.textViewRight);

        leftImageView = findViewById(R.id.imageViewLeft);
        rightImageView = findViewById(R.id.imageViewRight);

        firstPreview = findViewById(R.id.cameraPreview1);
        secondPreview = findViewById(R.id.cameraPreview2);

        overlayView = findViewById(R.id.viewOverlayContainer);
        cameraContainer = findViewById(R.id.cameraContainer);
        permissionView = findViewById(R.id.permissionContainer);
        hintView = findViewById(R.id.hintContainer);

        // Registered in onCreate because the activity result API needs registration before the
        // activity starts. A cancelled pick gives a null uri and is ignored; a failure to read the
        // image goes to errorState instead of crashing.
        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(), uri -> {
                    if (uri != null) {
                        try {
                            viewModel.addBitmap(ImageFactory.bitmapFromFile(this, uri));
                        } catch (Exception e) {
                            viewModel.errorState.setValue(e);
                        }
                    }
                });

        // Each listener gets this activity and an action index; leftButton and rightButton share
        // index 3, and the two image views use 5 and 0.
        findViewById(R.id.btnHelp).setOnClickListener(new CompareClickListener(this, 1));
        findViewById(R.id.takeButtonRight).setOnClickListener(new CompareClickListener(this, 2));
        findViewById(R.id.leftButton).setOnClickListener(new CompareClickListener(this, 3));
        findViewById(R.id.rightButton).setOnClickListener(new CompareClickListener(this, 3));
        findViewById(R.id.switchButton).setOnClickListener(new CompareClickListener(this, 4));

        leftImageView.setOnClickListener(new CompareClickListener(this, 5));
        rightImageView.setOnClickListener(new CompareClickListener(this, 0));


        Log.w("myapp.CompareActivity", "initCamera");

        // One controller serves both previews; at any time only the preview of the selected slot
        // holds it.
        cameraController = new LifecycleCameraController(this.getBaseContext());

        // Only image capture is enabled, so the controller takes still photos and runs no image
        // analysis or video capture.
        cameraController.setEnabledUseCases(CameraController.IMAGE_CAPTURE);

        // primaryFirst set to true selects the front camera; otherwise the back camera is used.
        cameraController.setCameraSelector(viewModel.primaryFirst? CameraSelector.DEFAULT_FRONT_CAMERA : CameraSelector.DEFAULT_BACK_CAMERA);

        // Prefers a 4:3 ratio, with an automatic fallback to another ratio, and the highest
        // resolution available even at a lower capture rate.
        ResolutionSelector cameraConfig = new ResolutionSelector.Builder()
                .setAspectRatioStrategy(AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY)
                .setResolutionStrategy(ResolutionStrategy.HIGHEST_AVAILABLE_STRATEGY)
                .setAllowedResolutionMode(ResolutionSelector.PREFER_HIGHER_RESOLUTION_OVER_CAPTURE_RATE)
                .build();

        // apply the new configuration; the controller restarts the capture use case
        cameraController.setImageCaptureResolutionSelector(cameraConfig);


        // init viewModel listeners


        viewModel.errorState.observe(this, new CompareStateObserver(this, 0));

        // Each observer gets this activity and an index for the state it handles; LiveData calls
        // it only while the activity is at least started.
        viewModel.loadingState.observe(this, new CompareStateObserver(this, 1));

        viewModel.result.observe(this, new CompareStateObserver(this, 2));

        viewModel.imageOne.observe(this, new CompareStateObserver(this, 3));

        viewModel.imageTwo.observe(this, new CompareStateObserver(this, 4));

        // selectedSlot is observed last, after every view and the controller exist.
        viewModel.selectedSlot.observe(this, new CompareStateObserver(this, 5));
    }

    @Override
    public final void onPermissionChanged() {
        // Reruns the camera layout for the current selected slot with the new permission flag; a
        // null slot stops the camera.
        onCameraStateChanged((ImageSlot) viewModel.selectedSlot.getValue());
    }

    /**
     * Has three outcomes. Without permission, both previews hide and the permission view shows.
     * With permission and a slot, the controller moves to that slot's preview, is bound, and the
     * camera container shows. With permission and a null slot, both previews lose the controller,
     * it is unbound, and the container hides.
     */
    public final void onCameraStateChanged(ImageSlot slot) {
        Log.w("myapp.CompareActivity", "onCameraStateChanged " + slot + "    permission: " + this.cameraPermissionGranted);
        if (this.cameraPermissionGranted) {
            this.permissionView.setVisibility(View.GONE);
            if (slot != null) {
                Log.w("myapp.CompareActivity", "startCamera " + slot);

                switch (slot) {
                    case IMAGE_ONE:
                        // The other preview drops the controller first, so the controller is
                        // attached to only one preview.
                        this.secondPreview.setController(null);
                        this.secondPreview.setVisibility(View.GONE);

                        this.firstPreview.setController(cameraController);
                        this.firstPreview.setVisibility(View.VISIBLE);
                        break;

                    case IMAGE_TWO:

                        this.firstPreview.setController(null);
                        this.firstPreview.setVisibility(View.GONE);

                        this.secondPreview.setController(cameraController);
                        this.secondPreview.setVisibility(View.VISIBLE);
                        break;

                }

                // Bound after the preview is set and tied to this activity's lifecycle, so CameraX
                // stops the camera when the activity stops.
                cameraController.bindToLifecycle(this);
                this.cameraContainer.setVisibility(View.VISIBLE);
            } else {
                Log.w("myapp.CompareActivity", "stopCamera");
                this.firstPreview.setController(null);
                this.firstPreview.setVisibility(View.GONE);

                this.secondPreview.setController(null);
                this.secondPreview.setVisibility(View.GONE);

                cameraController.unbind();
                this.cameraContainer.setVisibility(View.GONE);
            }
        } else {
            // Without permission the controller is left as it is; only the previews hide and the
            // permission view shows.
            this.firstPreview.setVisibility(View.GONE);
            this.secondPreview.setVisibility(View.GONE);
            this.permissionView.setVisibility(View.VISIBLE);
        }

    }
}
