package app.ui;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.lifecycle.MutableLiveData;

import com.garretec.camera.CropKt;
import com.garretec.camera.ShutterSoundKt;
import com.garretec.vision.CameraXActivity;
import com.garretec.vision.CompareActivity;
import com.garretec.vision.domain.ImageFactory;
import com.garretec.vision.helpers.Helper;

import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 serves CameraXActivity and any other value serves CompareActivity. The activity passed in
 * must match, or the cast fails.
 */
public final class PhotoCaptureCallback extends ImageCapture.OnImageCapturedCallback {

    public final int mode;

    public final CameraBaseActivity activity;

    public PhotoCaptureCallback(CameraBaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCaptureSuccess(ImageProxy image) {
        switch (mode) {
            case 0:
                Log.d("myapp.CameraXActivity", "onCaptureSuccess");
                CameraXActivity context = (CameraXActivity) this.activity;
                ShutterSoundKt.onPhotoCaptured(context);
                CameraViewModel model = context.getModel();
                MutableLiveData state = model.cameraState;
                try {
                    Bitmap imageBitmap = ImageFactory.bitmapFromImageProxy(image, Boolean.FALSE);
                    // A null bitmap leaves the state unchanged: no preview and no error.
                    if (imageBitmap != null) {
                        Bitmap transformed = model.transform != null ? CropKt.applyTargetCrop(imageBitmap) : imageBitmap;
                        Log.w("myapp.CameraViewModel", "onPhotoTaken, bitmap: " + image.getWidth() + "x" + image.getHeight() + " => " + transformed.getWidth() + "x" + transformed.getHeight());
                        // The bitmap is stored before switching to PHOTO_PREVIEW, so whatever
                        // reacts to that state can already read it.
                        model.capturedBitmap = transformed;
                        state.setValue(CameraState.PHOTO_PREVIEW);
                    }
                } catch (Exception e) {
                    Log.e("myapp.CameraViewModel", "onPhotoTaken " + e.getClass().getName() + " " + e.getMessage());
                    e.printStackTrace();
                    model.errorState.setValue(e);
                    model.getDomain().setActive(false);
                    state.setValue(CameraState.CAMERA_PREVIEW);
                }
                // Closed after the try, so the image is released on both success and failure.
                image.close();
                break;
            default:
                Log.d("myapp.CompareActivity", "onCaptureSuccess");
                CompareActivity compareActivity = (CompareActivity) this.activity;
                ShutterSoundKt.onPhotoCaptured(compareActivity);
                CompareViewModel compareModel = compareActivity.viewModel;
                compareModel.getClass();
                try {
                    Bitmap bitmap = ImageFactory.bitmapFromImageProxy(image, compareModel.primaryFirst);
                    Log.d("myapp.CompareViewModel", "onPhotoTaken bitmap:" + bitmap.getWidth() + "x" + bitmap.getHeight());
                    // addBitmap fills whichever slot is currently selected in the view model.
                    compareModel.addBitmap(bitmap);
                } catch (Exception e) {
                    Log.e("myapp.CompareViewModel", "onPhotoTaken " + Helper.printException(e));
                    e.printStackTrace();
                    compareModel.errorState.setValue(e);
                }
                image.close();
                break;
        }
    }

    /**
     * Capture errors are only logged; no view-model state changes here.
     */
    @Override
    public final void onError(ImageCaptureException error) {
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(error, "exception");
                Log.e("myapp.CameraXActivity", "onCaptureError " + error);
                break;
            default:
                Log.e("myapp.CompareActivity", "onCaptureError " + error);
                break;
        }
    }
}
