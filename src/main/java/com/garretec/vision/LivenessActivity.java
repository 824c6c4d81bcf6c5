package com.garretec.vision;

import A.t_2;

import Z.d_2;

import common.RequestBuilder;

import app.ui.CameraBaseActivity;
import app.ui.FaceSessionViewModel;
import app.ui.LivenessClickListener;
import app.ui.LivenessStateObserver;

import engine.EngineFactory;
import engine.EngineReady;

import shared.BitmapLoader;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.ViewModelProvider;

/**
 * Face capture screen with a single preview; the camera runs only while camera permission is
 * granted.
 */
public class LivenessActivity extends CameraBaseActivity {

    public View permissionView;
    public View cameraContainer;
    public View hintView;

    public PreviewView previewView;

    public View firstButton;
    public View secondButton;

    public View overlayView;

    public ImageView resultImage;

    public d_2 cameraController;
    public FaceSessionViewModel viewModel;

    /**
     * Read in onCreate when the controller is configured.
     */
    public Boolean autoCapture = true;

    public TextView statusText;

    public TextView hintText;

    public View progressView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves for the main menu and finishes when the engine is not ready, before any view or
        // controller exists.
        if(!(EngineFactory.instance.getEngine(1).getState() instanceof EngineReady)) {
            Log.e("myapp.LivenessActivity", "onCreate Data is not ready, so go to Main");
            MainActivity.startAsRoot(this);
            finish();
            return;
        }

        Log.d("myapp.LivenessActivity", "onCreate");


        viewModel = (FaceSessionViewModel)(new ViewModelProvider(this)).get(FaceSessionViewModel.class);


            setContentView(R.layout.activity_liveness);

            permissionView = findViewById(R.id.permissionLayout);
            previewView = (PreviewView)findViewById(R.id.cameraPreview);
            firstButton = findViewById(R.id.idButton);
            secondButton = findViewById(R.id.smileButton);
            progressView = findViewById(R.id.progressContainer);
            statusText = (TextView)findViewById(R.id.statusText);
            hintText = (TextView)findViewById(R.id.hintText);
            resultImage = (ImageView)findViewById(R.id.resultImageView);
            cameraContainer = findViewById(R.id.cameraLayout);
            overlayView = findViewById(R.id.overlayLayout);
            hintView = findViewById(R.id.hintLayout);

            findViewById(R.id.btnHelp).setOnClickListener(new LivenessClickListener(this, 0));

        View bankCameraButton = findViewById(R.id.switchButton);
        bankCameraButton.setOnClickListener(new LivenessClickListener(this, 1));
        firstButton.setOnClickListener(new LivenessClickListener(this, 2));
        secondButton.setOnClickListener(new LivenessClickListener(this, 3));



        // init viewModel listeners
        viewModel.statusData.observe(this, new LivenessStateObserver(this, 0));
        // The integer selects the handler inside LivenessStateObserver, one for each live data
        // source.
        viewModel.progressData.observe(this, new LivenessStateObserver(this, 1));
        viewModel.resultData.observe(this, new LivenessStateObserver(this,2));
        viewModel.captureData.observe(this, new LivenessStateObserver(this, 3));

        // init camera
        Log.w("myapp.LivenessActivity", "initCamera");

        cameraController = new d_2(this.getBaseContext());

        cameraController.k(0);

        cameraController.l(viewModel.loadingData, new RequestBuilder(10, this));

        cameraController.j(this.autoCapture.booleanValue()? t_2.b : t_2.c);

        // The preview is bound before the permission check, so the controller stays attached even
        // while permission is missing.
        previewView.setController(cameraController);

        // Applies the current permission state now instead of waiting for the first change
        // callback.
        onPermissionChanged();
    }

    /**
     * Called from onCreate and again on every permission change. When granted, it hides the
     * permission view and starts the camera after a main-thread check. Otherwise it shows the view
     * and stops the camera.
     */
    @Override
    public final void onPermissionChanged() {
        Log.d("myapp.LivenessActivity", "onPermissionsChanged " + this.cameraPermissionGranted);

        if (this.cameraPermissionGranted) {
            this.permissionView.setVisibility(View.GONE);

            Log.w("myapp.LivenessActivity", "startCamera");

            BitmapLoader.checkMainThread();
            cameraController.E = this;
            cameraController.p(null);
        } else {
            this.permissionView.setVisibility(View.VISIBLE);

            Log.w("myapp.LivenessActivity", "stopCamera");

            cameraController.v();
        }

    }


}
