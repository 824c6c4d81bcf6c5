package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import app.doc.DomainState;
import app.doc.VideoProcessingResult;
import app.imaging.SetUtils;
import app.util.BitmapLoader;

import com.garretec.vision.CameraXActivity;

import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Receives camera frames and gallery pick results for CameraXActivity.
 */
public final class CameraCallbacks implements A.K_2, d.b_2
{
    public final CameraXActivity activity;

    public CameraCallbacks(CameraXActivity activity)
    {
        this.activity = activity;
    }

    // Camera frame, handed to the engine while video processing runs
    @Override
    public void b(final A.v0_2 videoFrame) {
        CameraViewModel viewModel = activity.getModel();
        DomainState state = (DomainState) viewModel.getDomain().state.c();
        // Frames are used only while the domain is in VideoProcessingResult. In every other case
        // they are logged as busy and dropped.
        if (state instanceof VideoProcessingResult) {
            j2.b_2 opener = (j2.b_2) ((VideoProcessingResult) state).frameChannel;
            // A frame is converted only when these frame channel checks pass. Otherwise it is
            // logged as busy and dropped.
            if (!opener.o(j2.b_2.c.get(opener), true) && !opener.m()) {
                if (!opener.o(j2.b_2.c.get(opener), true)) {
                    try {
                        // A conversion or scaling error is logged and the frame dropped. The frame
                        // is still closed below.
                        Bitmap bitmap = BitmapLoader.fromImage(videoFrame, Boolean.FALSE);
                        ObjectRef bitmapRef = new ObjectRef();
                        bitmapRef.element = bitmap;

                        bitmapRef.element = SetUtils.applyTransform(bitmap, viewModel.transform);

                        // Caps the longest edge at 2000 px while keeping the aspect ratio. For
                        // example, 4000x3000 gives scale 0.5 and yields 2000x1500. Frames of up to
                        // 2000 px pass through unscaled.
                        final int MAX_EDGE = 2000;
                        int width = ((Bitmap) bitmapRef.element).getWidth();
                        int height = ((Bitmap) bitmapRef.element).getHeight();

                        int dim = Math.max(width, height);

                        Bitmap scaledBitmap = null;
                        if (dim > MAX_EDGE) {
                            float scale = (float) ((double) MAX_EDGE / (double) dim);
                            int targetWidth = ((Bitmap) bitmapRef.element).getWidth();
                            int targetHeight = ((Bitmap) bitmapRef.element).getHeight();
                            Matrix matrix = new Matrix();
                            matrix.postScale(scale, scale);
                            // The whole source is scaled by the matrix, with filtering turned off.
                            scaledBitmap = Bitmap.createBitmap(
                                    (Bitmap) bitmapRef.element,
                                    0,
                                    0,
                                    targetWidth,
                                    targetHeight,
                                    matrix,
                                    false
                            );
                        }

                        if (scaledBitmap == null) {
                            scaledBitmap = (Bitmap) bitmapRef.element;
                        }
                        bitmapRef.element = scaledBitmap;
                        // The log shows the size before the transform against the final size.
                        Log.w(
                                "myapp.CameraViewModel",
                                "onVideoFrame, bitmap: " + bitmap.getWidth() + "x" + bitmap.getHeight() + " => " + ((Bitmap) bitmapRef.element).getWidth() + "x" + ((Bitmap) bitmapRef.element).getHeight()
                        );

                        R0.a_2 scope = androidx.lifecycle.Q_2.g(viewModel);
                        // The coroutine gets bitmapRef, which by now holds the transformed and
                        // scaled bitmap.
                        h2.u_2.h(scope, null, new VideoFrameCoroutine(viewModel, bitmapRef, null), 3);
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

        // The frame is closed on every path, including dropped and failed frames, so none is held
        // after this callback returns.
        videoFrame.close();
    }

    // Image picked from the gallery
    @Override
    public void c(final Object result) {
        Uri uri = (Uri) result;
        CameraViewModel viewModel = activity.getModel();
        Context context = activity.getApplicationContext();
        Log.d("myapp.CameraViewModel", "onGalleryImageSelected " + uri);
        // A null Uri means nothing was picked, and the state stays unchanged.
        if (uri != null) {
            try {
                // A load error goes to errorState instead of moving to PHOTO_PREVIEW. A null
                // bitmap is logged as "nullxnull", and the state still moves on.
                viewModel.capturedBitmap = BitmapLoader.loadBitmap(context, uri);
                StringBuilder sb = new StringBuilder();
                sb.append("onGalleryImageSelected  bitmap:");
                Bitmap captured = viewModel.capturedBitmap;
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
                viewModel.errorState.setValue(e);
            }
        }
    }
}
