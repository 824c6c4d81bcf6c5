package app.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.garretec.id.IdFaceSimilarityResult;
import com.garretec.vision.CompareActivity;
import com.garretec.vision.helpers.Helper;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Mode picks the payload: 0 an Exception or null, 1 a Boolean, 2 an IdFaceSimilarityResult or
 * null, 3 and 4 Bitmaps for the left and right views, any other value an ImageSlot.
 */
public final class CompareStateObserver implements Observer {
    public final int mode;

    public final CompareActivity activity;

    public CompareStateObserver(CompareActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (mode) {
            case 0:
                Log.d("myapp.CompareActivity", "onErrorStateChanged " + ((Exception) obj));
                // A null error shows nothing. A non-null error opens a dialog; dismissing it
                // clears errorState through DismissListener.
                if (obj != null) {
                    Exception exc = (Exception) obj;
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                    builder.setTitle(2131820637);
                    builder.setIcon(2131231140);
                    builder.setMessage(Helper.printException(exc));
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DismissListener(activity));
                    builder.show();
                    return;
                }
                return;
            case 1:
                // true shows the overlay, false hides it.
                activity.overlayView.setVisibility((((Boolean) obj).booleanValue() ? View.VISIBLE : View.GONE));
                return;
            case 2:
                Log.d("myapp.CompareActivity", "onResultStateChanged " + ((IdFaceSimilarityResult) obj));
                // Result is null while a pair is incomplete or being reprocessed, because
                // startProcessing posts null first; the hint is hidden then.
                if (obj == null) {
                    activity.hintView.setVisibility(View.GONE);
                    return;
                }
                // The estimate is scaled and truncated toward zero, e.g. 0.876 becomes 87.
                int percentage = (int) (((IdFaceSimilarityResult) obj).GetSimilarityEstimation() * 100.0d);
                // %% prints a literal percent sign.
                activity.leftTextView.setText(String.format("Similarity: %d %%", percentage));
                TextView textView = activity.rightTextView;
                String label = ((IdFaceSimilarityResult) obj).GetStatus().toString();
                // Status names are mapped to shorter labels; any status not listed shows
                // "NotUsed".
                switch (label) {
                    case "IdFaceStatus_B_FaceNotFound":
                        label = "Photo 2 - FaceNotFound";
                        break;
                    case "IdFaceStatus_NoAccumulatedResult":
                        label = "NoAccumulatedResult";
                        break;
                    case "IdFaceStatus_A_FaceNotFound":
                        label = "Photo 1 - FaceNotFound";
                        break;
                    case "IdFaceStatus_Success":
                        label = "Success";
                        break;
                    case "IdFaceStatus_FaceNotFound":
                        label = "FaceNotFound";
                        break;
                    default:
                        label = "NotUsed";
                        break;
                }
                textView.setText(label);
                activity.hintView.setVisibility(View.VISIBLE);
                return;
            case 3:
                ImageView leftImageView = activity.leftImageView;
                Log.d("myapp.CompareActivity", "onImageBitmapChanged ");
                // Removing a slot posts null, which empties this view.
                leftImageView.setImageBitmap((Bitmap) obj);
                return;
            case 4:
                ImageView rightImageView = activity.rightImageView;
                Log.d("myapp.CompareActivity", "onImageBitmapChanged ");
                rightImageView.setImageBitmap((Bitmap) obj);
                return;
            default:
                ImageSlot selectedSlot = (ImageSlot) obj;
                activity.onCameraStateChanged(selectedSlot);
                return;
        }
    }
}
