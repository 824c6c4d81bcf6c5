/*
 * Runs the liveness check screen. It needs a loaded ID engine; otherwise it goes back to
 * MainActivity and finishes. Camera frames go to LivenessViewModel's analyzer, four view model
 * states are observed through LivenessStateObserver, and four clicks go through
 * LivenessClickListener with indices 0 to 3. The camera is bound or unbound, and the permission
 * view hidden or shown, each time the permission flag changes, and once at the end of onCreate.
 */
package com.garretec.vision;

import app.ui.CameraBaseActivity;
import app.ui.LivenessClickListener;
import app.ui.LivenessStateObserver;

import com.garretec.vision.helpers.Engine;
import com.garretec.vision.helpers.EngineType;
import com.garretec.vision.helpers.LoadingState;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.view.LifecycleCameraController;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.ViewModelProvider;

public class LivenessActivity extends CameraBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LivenessActivity.class));
    }

    public View permissionView;
    public View cameraContainer;
    public View hintView;

    public PreviewView previewView;

    public View firstButton;
    public View secondButton;

    public View overlayView;

    public ImageView resultImage;

    public LifecycleCameraController cameraController;
    public LivenessViewModel viewModel;

    /**
     * Read in onCreate to choose the camera: true selects the front camera, false the back camera.
     */
    public Boolean autoCapture = true;

    public TextView statusText;

    public TextView hintText;

    public View progressView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check runs before setContentView, so when the engine is not ready no view or camera
        // field is set.
        if(!(Engine.getLoadingState(EngineType.ID_ENGINE).getValue() instanceof LoadingState.SUCCESS)) {
            Log.e("myapp.LivenessActivity", "onCreate Data is not ready, so go to Main");
            MainActivity.startAsRoot(this);
            finish();
            return;
        }

        Log.d("myapp.LivenessActivity", "onCreate");


        // Obtained through ViewModelProvider, so the analysis state survives a configuration
        // change.
        viewModel = new ViewModelProvider(this).get(LivenessViewModel.class);


            setContentView(R.layout.activity_liveness);

            permissionView = findViewById(R.id.permissionLayout);
            previewView = findViewById(R.id.cameraPreview);
            firstButton = findViewById(R.id.idButton);
            secondButton = findViewById(R.id.smileButton);
            progressView = findViewById(R.id.progressContainer);
            statusText = findViewById(R.id.statusText);
            hintText = findViewById(R.id.hintText);
            resultImage = findViewById(R.id.resultImageView);
            cameraContainer = findViewById(R.id.cameraLayout);
            overlayView = findViewById(R.id.overlayLayout);
            hintView = findViewById(R.id.hintLayout);

            findViewById(R.id.btnHelp).setOnClickListener(new LivenessClickListener(this, 0));

        View switchCameraButton = findViewById(R.id.switchButton);
        switchCameraButton.setOnClickListener(new LivenessClickListener(this, 1));
        firstButton.setOnClickListener(new LivenessClickListener(this, 2));
        secondButton.setOnClickListener(new LivenessClickListener(this, 3));



        // init viewModel listeners
        viewModel.getErrorState().observe(this, new LivenessStateObserver(this, 0));
        viewModel.getStartedState().observe(this, new LivenessStateObserver(this, 1));
        viewModel.getInstructionState().observe(this, new LivenessStateObserver(this,2));
        viewModel.getResultState().observe(this, new LivenessStateObserver(this, 3));

        // init camera
        Log.w("myapp.LivenessActivity", "initCamera");

        cameraController = new LifecycleCameraController(this.getBaseContext());

        cameraController.setEnabledUseCases(0);

        // The analyzer runs on the executor that the view model supplies, and each frame is handed
        // to onVideoFrame.
        cameraController.setImageAnalysisAnalyzer(viewModel.getAnalyzerExecutor(), image -> viewModel.onVideoFrame(image));

        cameraController.setCameraSelector(this.autoCapture.booleanValue()? CameraSelector.DEFAULT_FRONT_CAMERA : CameraSelector.DEFAULT_BACK_CAMERA);

        // The preview holds the controller from the start; binding waits for permission in
        // onPermissionChanged.
        previewView.setController(cameraController);

        // Called once here so the camera and the permission view match the permission state at
        // creation.
        onPermissionChanged();
    }

    @Override
    public final void onPermissionChanged() {
        // Binding ties the camera to this activity's lifecycle; unbinding stops it and shows the
        // permission view instead.
        Log.d("myapp.LivenessActivity", "onPermissionsChanged " + this.cameraPermissionGranted);

        if (this.cameraPermissionGranted) {
            this.permissionView.setVisibility(View.GONE);

            Log.w("myapp.LivenessActivity", "startCamera");

            cameraController.bindToLifecycle(this);
        } else {
            this.permissionView.setVisibility(View.VISIBLE);

            Log.w("myapp.LivenessActivity", "stopCamera");

            cameraController.unbind();
        }

    }


}
