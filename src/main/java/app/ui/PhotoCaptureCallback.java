package app.ui;

import A.e0_2;
import A.h0_2;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.garretec.vision.CameraXActivity;
import com.garretec.vision.CompareActivity;

import bitmaps.SetUtils;
import imaging.BitmapLoader;
import util.UiUtils;

/**
 * Mode 0 serves CameraXActivity and any other value serves CompareActivity. The activity passed in
 * must match, or the cast fails.
 */
public final class PhotoCaptureCallback extends A.f_2 {

    public final int mode;

    public final CameraBaseActivity activity;

    public PhotoCaptureCallback(CameraBaseActivity activity, int i) {
        super(0);
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void J(h0_2 image) throws Exception {
        switch (mode) {
            case 0:
                Log.d("myapp.CameraXActivity", "onCaptureSuccess");
                CameraXActivity context = (CameraXActivity) this.activity;
                UiUtils.onPhotoCaptured(context);
                CameraViewModel model = context.getModel();
                MutableLiveData state = model.cameraState;
                try {
                    Bitmap imageBitmap = BitmapLoader.toBitmap(image, Boolean.FALSE);
                    // A null bitmap leaves the state unchanged: no preview and no error.
                    if (imageBitmap != null) {
                        Bitmap transformed = SetUtils.applyTransform(imageBitmap, model.transform);
                        Log.w("myapp.CameraViewModel", "onPhotoTaken, bitmap: " + image.a() + "x" + image.b() + " => " + transformed.getWidth() + "x" + transformed.getHeight());
                        // The bitmap is stored before switching to PHOTO_PREVIEW, so whatever
                        // reacts to that state can already read it.
                        model.capturedBitmap = transformed;
                        state.j(CameraState.PHOTO_PREVIEW);
                    }
                } catch (Exception e2) {
                    Log.e("myapp.CameraViewModel", "onPhotoTaken " + e2.getClass().getName() + " " + e2.getMessage());
                    e2.printStackTrace();
                    model.errorState.j(e2);
                    model.getDomain().setActive(false);
                    state.j(CameraState.CAMERA_PREVIEW);
                }
                // Closed after the try, so the image is released on both success and failure.
                image.close();
                break;
            default:
                Log.d("myapp.CompareActivity", "onCaptureSuccess");
                CompareActivity context2 = (CompareActivity) this.activity;
                UiUtils.onPhotoCaptured(context2);
                CompareViewModel model2 = context2.viewModel;
                model2.getClass();
                try {
                    Bitmap bitmap = BitmapLoader.toBitmap(image, model2.primaryFirst);
                    Log.d("myapp.CompareViewModel", "onPhotoTaken bitmap:" + bitmap.getWidth() + "x" + bitmap.getHeight());
                    // addBitmap fills whichever slot is currently selected in the view model.
                    model2.addBitmap(bitmap);
                } catch (Exception e3) {
                    Log.e("myapp.CompareViewModel", "onPhotoTaken " + UiUtils.errorText(e3));
                    e3.printStackTrace();
                    model2.errorState.j(e3);
                }
                image.close();
                break;
        }
    }

    /**
     * Capture errors are only logged; no view-model state changes here.
     */
    @Override
    public final void K(e0_2 error) {
        switch (mode) {
            case 0:
                a2.h.e(error, "exception");
                Log.e("myapp.CameraXActivity", "onCaptureError " + error);
                break;
            default:
                Log.e("myapp.CompareActivity", "onCaptureError " + error);
                break;
        }
    }
}
