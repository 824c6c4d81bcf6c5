package app.ui;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import com.garretec.engine.QuadFrame;
import com.garretec.vision.CameraXActivity;
import com.garretec.vision.QuadView;
import com.garretec.vision.helpers.Helper;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * One observer for four streams; mode fixes the payload: 0 a CameraState, 1 an Exception or null,
 * 2 the quads for quadView, any other value the quads for quadView2. A payload of the
 * wrong type fails the cast.
 */
public final class CameraStateObserver implements Function1 {

    public final int mode;
    public final CameraXActivity activity;

    public CameraStateObserver(CameraXActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0:
                CameraState newUiState = (CameraState) obj;
                Intrinsics.checkNotNullParameter(newUiState, "newUiState");
                Log.d("myapp.CameraXActivity", "onUiStateChanged   " + newUiState);
                activity.applyUiState(newUiState);
                break;
            case 1:
                Log.d("myapp.CameraXActivity", "onErrorStateChanged " + ((Exception) obj));
                // A null error means the error was cleared, so the error panel is hidden.
                if (obj == null) {
                    View viewErrorState = activity.viewErrorState;
                    if (viewErrorState != null) {
                        viewErrorState.setVisibility(View.GONE);
                        break;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewErrorState");
                        throw null;
                    }
                } else {
                    Exception exc = (Exception) obj;
                    // A ProcessingException shows only as a toast. errorState is then handed null,
                    // so it never reaches the persistent error panel below.
                    if (exc instanceof ProcessingException) {
                        Toast toast = Toast.makeText(activity, 2131820636, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        CameraViewModel viewModel = activity.getModel();
                        Log.d("myapp.CameraViewModel", "clearError");
                        viewModel.errorState.setValue(null);
                        break;
                    } else {
                        // Any other exception puts its text in txtError and makes the error panel
                        // visible.
                        TextView txtError = activity.txtError;
                        if (txtError != null) {
                            txtError.setText(Helper.printException(exc));
                            View viewErrorState = activity.viewErrorState;
                            if (viewErrorState == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("viewErrorState");
                                throw null;
                            }
                            viewErrorState.setVisibility(View.VISIBLE);

                            return Unit.INSTANCE;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("txtError");
                        throw null;
                    }
                }
            case 2:
                List<QuadFrame> visualization = (List<QuadFrame>) obj;
                Log.d("myapp.CameraXActivity", "onQuadStateChanged " + visualization);
                QuadView quadView = activity.quadView;
                if (quadView != null) {
                    // loadData repaints the view itself as the quads fade.
                    quadView.loadData(visualization, true, LifecycleOwnerKt.getLifecycleScope(activity));
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("quadView");
                    throw null;
                }
            // Every mode above 2 lands here and drives the second quad view. This branch logs at
            // error level, the others at debug.
            default:
                List<QuadFrame> visualization2 = (List<QuadFrame>) obj;
                Log.e("myapp.CameraXActivity", " =================> onQuadStateChanged2 " + visualization2);
                QuadView quadView2 = activity.quadView2;
                if (quadView2 != null) {
                    quadView2.loadData(visualization2, true, LifecycleOwnerKt.getLifecycleScope(activity));
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("quadView2");
                    throw null;
                }
        }
        return Unit.INSTANCE;
    }
}
