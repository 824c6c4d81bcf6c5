package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garretec.vision.CameraXActivity;
import com.garretec.vision.QuadView;

import model.SelectItem;
import model.Visualization;
import util.UiUtils;

/**
 * One observer for four streams; mode fixes the payload: 0 a CameraState, 1 an Exception or null,
 * 2 a Visualization for quadView, any other value a Visualization for quadView2. A payload of the
 * wrong type fails the cast.
 */
public final class CameraStateObserver extends a2.i_2 implements Z1.l_2 {

    public final int mode;
    public final CameraXActivity activity;

    public CameraStateObserver(CameraXActivity activity, int i) {
        super(1);
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final Object j(Object obj) {
        int i = this.mode;
        Object obj2 = activity;
        switch (i) {
            case 0:
                CameraState newUiState = (CameraState) obj;
                a2.h.e(newUiState, "newUiState");
                CameraXActivity cameraXActivity0 = (CameraXActivity) obj2;
                SelectItem selectItem0 = CameraXActivity.startParams;
                cameraXActivity0.getClass();
                Log.d("myapp.CameraXActivity", "onUiStateChanged   " + newUiState);
                cameraXActivity0.applyUiState(newUiState);
                break;
            case 1:
                CameraXActivity cameraXActivity = (CameraXActivity) obj2;
                SelectItem selectItem = CameraXActivity.startParams;
                cameraXActivity.getClass();
                Log.d("myapp.CameraXActivity", "onErrorStateChanged " + ((Exception) obj));
                // A null error means the error was cleared, so the error panel is hidden (8 is
                // View.GONE).
                if (obj == null) {
                    View viewErrorState = cameraXActivity.viewErrorState;
                    if (viewErrorState != null) {
                        viewErrorState.setVisibility(8);
                        break;
                    } else {
                        a2.h.g("viewErrorState");
                        throw null;
                    }
                } else {
                    Exception exc = (Exception) obj;
                    // A ProcessingException shows only as a toast. errorState is then handed null,
                    // so it never reaches the persistent error panel below.
                    if (exc instanceof ProcessingException) {
                        Toast toastMakeText = Toast.makeText(cameraXActivity, 2131820636, 0);
                        // Gravity 17 is CENTER and duration 0 is LENGTH_SHORT.
                        toastMakeText.setGravity(17, 0, 0);
                        toastMakeText.show();
                        CameraViewModel viewModel = cameraXActivity.getModel();
                        Log.d("myapp.CameraViewModel", "clearError");
                        viewModel.errorState.j(null);
                        break;
                    } else {
                        // Any other exception puts its text in txtError and makes the error panel
                        // visible (0 is View.VISIBLE).
                        TextView view = cameraXActivity.txtError;
                        if (view != null) {
                            view.setText(UiUtils.errorText(exc));
                            View view2 = cameraXActivity.viewErrorState;
                            if (view2 == null) {
                                a2.h.g("viewErrorState");
                                throw null;
                            }
                            view2.setVisibility(0);

                            return Q1.g_2.c;
                        }
                        a2.h.g("txtError");
                        throw null;
                    }
                }
            case 2:
                CameraXActivity cameraXActivity2 = (CameraXActivity) obj2;
                Visualization visualization = (Visualization) obj;
                SelectItem selectItem2 = CameraXActivity.startParams;
                cameraXActivity2.getClass();
                Log.d("myapp.CameraXActivity", "onQuadStateChanged " + visualization);
                QuadView quadView = cameraXActivity2.quadView;
                if (quadView != null) {
                    // Assigning quadResult alone does not repaint; invalidate() schedules the
                    // redraw.
                    quadView.quadResult = visualization;
                    quadView.invalidate();
                    break;
                } else {
                    a2.h.g("quadView");
                    throw null;
                }
            // Every mode above 2 lands here and drives the second quad view. This branch logs at
            // error level, the others at debug.
            default:
                CameraXActivity cameraXActivity3 = (CameraXActivity) obj2;
                Visualization visualization2 = (Visualization) obj;
                SelectItem selectItem3 = CameraXActivity.startParams;
                cameraXActivity3.getClass();
                Log.e("myapp.CameraXActivity", " =================> onQuadStateChanged2 " + visualization2);
                QuadView quadView2 = cameraXActivity3.quadView2;
                if (quadView2 != null) {
                    quadView2.quadResult = visualization2;
                    quadView2.invalidate();
                    break;
                } else {
                    a2.h.g("quadView2");
                    throw null;
                }
        }
        return Q1.g_2.c;
    }
}
