package com.garretec.vision;

import A.t_2;

import Z.d_2;

import common.RequestBuilder;

import contracts.PermissionRequestContract;

import app.doc.BitmapLoader;
import app.doc.DomainState;
import app.doc.SuccessResult;

import app.ui.CameraBaseActivity;
import app.ui.CompareClickListener;
import app.ui.CompareStateObserver;
import app.ui.CompareViewModel;
import app.ui.ImageSlot;

import processing.ProcessingResultValue;

import engine.EngineFactory;
import engine.EngineReady;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.ViewModelProvider;

/**
 * Compares a card image with a face. One camera controller is shared by two previews, and only one
 * preview holds it at a time.
 */
public class CompareActivity extends CameraBaseActivity {

    public d_2 cameraController;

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

    public ActivityResultLauncher permissionLauncher3;
    public CompareViewModel viewModel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a ready engine from getEngine(1) this screen cannot work, so it returns to the
        // main menu and finishes before any view or camera is set up.
        if(!(EngineFactory.instance.getEngine(1).getState() instanceof EngineReady)) {
            Log.e("myapp.CompareActivity", "onCreate Data is not ready, so go to Main");
            MainActivity.startAsRoot(this);
            finish();
            return;
        }


        // The FACE extra is a key for a bitmap from the last successful result. If it is absent,
        // the state is not a success, or the bitmap is null, nothing is preloaded.
        String face = getIntent().getStringExtra("FACE");

        Log.d("myapp.CompareActivity", "onCreate FACE: " + face);


        // Taken through ViewModelProvider so slots and results survive configuration changes.
        viewModel = (CompareViewModel)(new ViewModelProvider(this)).get(CompareViewModel.class);

        if(face!=null && App.dataSource!=null) {

            DomainState state = (DomainState) App.dataSource.stateData.getValue();

            ProcessingResultValue value = state instanceof SuccessResult ? ((SuccessResult) state).result : null;

          if(value instanceof BitmapLoader) {
              Bitmap bitmap = ((BitmapLoader)value).loadBitmap(face);
              if(bitmap != null) {
                  viewModel.addBitmap(bitmap);
              }
          }
      }


      setContentView(R.layout.compare_activity);

      leftTextView = (TextView) findViewById(R.id.textViewLeft);
        rightTextView = (TextView) findViewById(R.id.textViewRight);

        leftImageView = (ImageView) findViewById(R.id.imageViewLeft);
        rightImageView = (ImageView) findViewById(R.id.imageViewRight);

        firstPreview = (PreviewView) findViewById(R.id.cameraPreview1);
        secondPreview = (PreviewView) findViewById(R.id.cameraPreview2);

        overlayView = findViewById(R.id.viewOverlayContainer);
        cameraContainer = findViewById(R.id.cameraContainer);
        permissionView = findViewById(R.id.permissionContainer);
        hintView = findViewById(R.id.hintContainer);

        // Must be registered during onCreate, because registering after the activity has started
        // throws.
        permissionLauncher3 = registerForActivityResult(
                new PermissionRequestContract(1), new RequestBuilder(9, this));

        findViewById(R.id.btnHelp).setOnClickListener(new CompareClickListener(this, 1));
        findViewById(R.id.takeButtonRight).setOnClickListener(new CompareClickListener(this, 2));
        findViewById(R.id.leftButton).setOnClickListener(new CompareClickListener(this, 3));
        // Both side buttons share action 3.
        findViewById(R.id.rightButton).setOnClickListener(new CompareClickListener(this, 3));
        findViewById(R.id.switchButton).setOnClickListener(new CompareClickListener(this, 4));

        // The integer, not the view, chooses the behaviour inside CompareClickListener.
        leftImageView.setOnClickListener(new CompareClickListener(this, 5));
        rightImageView.setOnClickListener(new CompareClickListener(this, 0));


        Log.w("myapp.CompareActivity", "initCamera");

        cameraController = new d_2(this.getBaseContext());

        cameraController.k(1);

        // The value passed depends on viewModel.primaryFirst, so it follows the view model across
        // recreation.
        cameraController.j(viewModel.primaryFirst? t_2.b : t_2.c);

        N.c_2 cameraConfig = new N.c_2(N.a_2.b, N.d_2.c, null, 1);

        // apply the new configuration and restart the camera when it differs from the current one
        shared.BitmapLoader.checkMainThread();
        // This compares references, and cameraConfig is always a new object here, so this branch
        // always runs during onCreate.
        if (cameraController.e != cameraConfig) {
            cameraController.e = cameraConfig;
            shared.BitmapLoader.checkMainThread();
            cameraController.t(cameraController.d.m);
            cameraController.p(null);
        }


        // init viewModel listeners


        viewModel.leftData.observe(this, new CompareStateObserver(this, 0));

        // Observers are bound to this activity's lifecycle; the integer selects the handler inside
        // CompareStateObserver.
        viewModel.rightData.observe(this, new CompareStateObserver(this, 1));

        viewModel.resultData.observe(this, new CompareStateObserver(this, 2));

        viewModel.leftInfo.observe(this, new CompareStateObserver(this, 3));

        viewModel.rightInfo.observe(this, new CompareStateObserver(this, 4));

        viewModel.selectedSlot.observe(this, new CompareStateObserver(this, 5));
    }

    @Override
    public final void onPermissionChanged() {
        // Reuses the current slot, so a permission change brings back the camera for whichever
        // side is selected; a null slot stops it.
        onCameraStateChanged((ImageSlot) viewModel.selectedSlot.getValue());
    }

    /**
     * Without permission, only the permission view shows. With permission and no slot, both
     * previews are detached and hidden and the camera is stopped.
     */
    public final void onCameraStateChanged(ImageSlot slot) {
        Log.w("myapp.CompareActivity", "onCameraStateChanged " + slot + "    permission: " + this.cameraPermissionGranted);
        if (this.cameraPermissionGranted) {
            this.permissionView.setVisibility(View.GONE);
            if (slot != null) {
                Log.w("myapp.CompareActivity", "startCamera " + slot);

                switch (slot) {
                    case CARD:
                        // The other preview is detached first so the controller is never bound to
                        // two previews at once.
                        this.secondPreview.setController(null);
                        this.secondPreview.setVisibility(View.GONE);

                        this.firstPreview.setController(cameraController);
                        this.firstPreview.setVisibility(View.VISIBLE);
                        break;

                    case FACE:

                        this.firstPreview.setController(null);
                        this.firstPreview.setVisibility(View.GONE);

                        this.secondPreview.setController(cameraController);
                        this.secondPreview.setVisibility(View.VISIBLE);
                        break;

                }

                // The main-thread check comes before the controller is touched, the same order
                // used in onCreate.
                shared.BitmapLoader.checkMainThread();
                cameraController.E = this;
                cameraController.p(null);
                this.cameraContainer.setVisibility(View.VISIBLE);
            } else {
                Log.w("myapp.CompareActivity", "stopCamera");
                this.firstPreview.setController(null);
                this.firstPreview.setVisibility(View.GONE);

                this.secondPreview.setController(null);
                this.secondPreview.setVisibility(View.GONE);

                cameraController.v();
                this.cameraContainer.setVisibility(View.GONE);
            }
        } else {
            // Controllers stay attached here; only visibility changes until permission is granted.
            this.firstPreview.setVisibility(View.GONE);
            this.secondPreview.setVisibility(View.GONE);
            this.permissionView.setVisibility(View.VISIBLE);
        }

    }
}
