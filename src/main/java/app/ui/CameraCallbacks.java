/*
 * Feeds the camera pipeline from two sources: live CameraX analysis frames and a single image
 * picked through an activity result. Frames reach the domain only while it is in VIDEO_PROCESSING
 * and its frame channel is open and empty, after optional cropping and scaling to at most 2000
 * pixels on the longer edge. A picked image is decoded into the view model's capturedBitmap and
 * moves the camera state to PHOTO_PREVIEW, or lands in errorState on failure. Both paths fetch the
 * view model from the owning activity on each call.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.garretec.camera.CropKt;
import com.garretec.vision.CameraXActivity;
import com.garretec.vision.domain.DomainState;
import com.garretec.vision.domain.ImageFactory;

import kotlinx.coroutines.channels.Channel;

public final class CameraCallbacks implements ImageAnalysis.Analyzer, ActivityResultCallback<Uri>
{
    /**
     * Owning activity; the view model is fetched from it on every callback rather than kept here.
     */
    public final CameraXActivity activity;

    public CameraCallbacks(CameraXActivity activity)
    {
        this.activity = activity;
    }

    // Camera frame, handed to the engine while video processing runs
    @Override
    public void analyze(final ImageProxy videoFrame) {
        CameraViewModel viewModel = activity.getModel();
        DomainState state = viewModel.getDomain().state.getValue();
        // Frames are used only while the domain is in VIDEO_PROCESSING. In every other case they
        // are logged as busy and dropped.
        if (state instanceof DomainState.VIDEO_PROCESSING) {
            Channel frameChannel = ((DomainState.VIDEO_PROCESSING) state).getFrameChannel();
            // A frame is converted only when the frame channel is open and empty. Otherwise it is
            // logged as busy and dropped.
            if (!frameChannel.isClosedForReceive() && frameChannel.isEmpty()) {
                if (!frameChannel.isClosedForReceive()) {
                    try {
                        Bitmap bitmap = ImageFactory.bitmapFromImageProxy(videoFrame, Boolean.FALSE);
                        // A non-null transform on the view model switches cropping on, and
                        // applyTargetCrop works on the converted bitmap.
                        Bitmap frameBitmap = viewModel.transform != null ? CropKt.applyTargetCrop(bitmap) : bitmap;

                        final int MAX_EDGE = 2000;
                        int width = frameBitmap.getWidth();
                        int height = frameBitmap.getHeight();

                        int dim = Math.max(width, height);

                        Bitmap scaledBitmap = null;
                        // Scaling keeps the aspect ratio and only shrinks: a 4000x3000 frame gives
                        // dim 4000 and scale 0.5, so the result is 2000x1500, while a 1920x1080
                        // frame passes through unchanged.
                        if (dim > MAX_EDGE) {
                            float scale = (float) ((double) MAX_EDGE / (double) dim);
                            int targetWidth = frameBitmap.getWidth();
                            int targetHeight = frameBitmap.getHeight();
                            Matrix matrix = new Matrix();
                            matrix.postScale(scale, scale);
                            // The source rectangle is the whole bitmap; the matrix alone produces
                            // the smaller size, and false turns off bilinear filtering.
                            scaledBitmap = Bitmap.createBitmap(
                                    frameBitmap,
                                    0,
                                    0,
                                    targetWidth,
                                    targetHeight,
                                    matrix,
                                    false
                            );
                        }

                        if (scaledBitmap == null) {
                            scaledBitmap = frameBitmap;
                        }
                        frameBitmap = scaledBitmap;
                        Log.w(
                                "myapp.CameraViewModel",
                                "onVideoFrame, bitmap: " + bitmap.getWidth() + "x" + bitmap.getHeight() + " => " + frameBitmap.getWidth() + "x" + frameBitmap.getHeight()
                        );

                        // The domain gets frameBitmap, which by now is transformed and
                        // scaled.
                        viewModel.getDomain().processBitmap(frameBitmap);
                    } catch (Exception e) {
                        Log.e("myapp.CameraViewModel", "onVideoFrame " + e.getClass().getName() + " " + e.getMessage());
                    }
                } else {
                    Log.d("myapp.CameraViewModel", "    onVideoFrame: engine is busy");
                }
            } else {
                Log.d("myapp.CameraViewModel", "    onVideoFrame: engine is busy");
            }
        } else {
            Log.d("myapp.CameraViewModel", "    onVideoFrame: engine is busy");
        }

        // Every path closes the frame, which CameraX needs before it hands the analyzer the next
        // image.
        videoFrame.close();
    }

    // Image picked from the gallery
    @Override
    public void onActivityResult(final Uri uri) {
        CameraViewModel viewModel = activity.getModel();
        Context context = activity.getApplicationContext();
        Log.d("myapp.CameraViewModel", "onGalleryImageSelected " + uri);
        // A null uri is ignored: no bitmap, state or error is set.
        if (uri != null) {
            try {
                viewModel.capturedBitmap = ImageFactory.bitmapFromFile(context, uri);
                StringBuilder sb = new StringBuilder();
                sb.append("onGalleryImageSelected  bitmap:");
                Bitmap captured = viewModel.capturedBitmap;
                // The log shows width x height, or null for a side when the decoder gave no
                // bitmap.
                Integer size = captured != null ? captured.getWidth() : null;
                sb.append(size);
                sb.append('x');
                captured = viewModel.capturedBitmap;
                size = captured != null ? captured.getHeight() : null;

                Log.d("myapp.CameraViewModel", sb.append(size
                ).toString());
                viewModel.cameraState.setValue(CameraState.PHOTO_PREVIEW);
            } catch (Exception e) {
                Log.e("myapp.CameraViewModel", "onGalleryImageSelected " + e.getClass().getName() + " " + e.getMessage());
                e.printStackTrace();
                // The exception is published to errorState; CameraClickListener action 0 clears it
                // again by setting null.
                viewModel.errorState.setValue(e);
            }
        }
    }
}
