package app.ui;

import android.util.Log;
import android.widget.TextView;

import app.core.SelectItem;
import app.engine.EngineState;
import app.engine.Failed;
import app.engine.Loading;
import app.engine.Ready;
import app.state.RelayedValue;
import app.util.ErrorFormatter;
import app.vm.MediatedValue;

import com.garretec.vision.LoadingView;
import com.garretec.vision.R;
import com.garretec.vision.SelectActivity;

import java.util.List;

/**
 * Общий наблюдатель данных для нескольких видов целей, выбираемых по режиму
 */
public final class LiveDataObserver implements androidx.lifecycle.F_2 {

    /**
     * Mode 0 pairs a LoadingView target with an EngineState, and 1 pairs a SelectActivity with a
     * List. Mode 2 feeds a MediatedValue, and any other mode feeds a RelayedValue.
     */
    public final int mode;
    public final Object target;

    public LiveDataObserver(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void a(Object obj) {
        switch (this.mode) {
            case 0: {
                EngineState engineState = (EngineState) obj;
                LoadingView loadingView = (LoadingView) this.target;
                if (engineState instanceof Loading) {
                    loadingView.setVisibility(0);
                    return;
                }
                // Only Loading, Ready and Failed change the view. Any other state, or null, leaves
                // it as it is.
                if (!(engineState instanceof Ready)) {
                    if (engineState instanceof Failed) {
                        // On failure the view stays visible: the spinner is hidden and the error
                        // text and retry button are shown.
                        loadingView.setVisibility(0);
                        loadingView.findViewById(R.id.progress).setVisibility(8);
                        ((TextView) loadingView.findViewById(R.id.textProgress)).setText(ErrorFormatter.format(((Failed) engineState).error));
                        loadingView.findViewById(R.id.btn_retry).setVisibility(0);
                        return;
                    }
                    return;
                }
                loadingView.setVisibility(8);
                return;
            }
            case 1: {
                List<SelectItem> list = (List) obj;
                int requestCode = SelectActivity.REQUEST_CODE;
                SelectActivity selectActivity = (SelectActivity) this.target;
                // The list is used only for its size in the log, and a null list throws here. The
                // adapter is then told to refresh.
                Log.w("myapp.SelectActivity", "onDataChanged size: " + list.size());
                selectActivity.adapter.notifyDataSetChanged();
                return;
            }
            case 2:
                ((MediatedValue) this.target).update(obj);
                return;
            default:
                ((RelayedValue) this.target).update(obj);
        }
    }
}
