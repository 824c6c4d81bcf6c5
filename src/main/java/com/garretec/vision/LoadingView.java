package com.garretec.vision;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garretec.vision.helpers.Helper;
import com.garretec.vision.helpers.LoadingState;

/**
 * Keeps the two-argument constructor that XML inflation needs.
 */
public class LoadingView extends FrameLayout {
    
    public LoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Shown while the engine loads and on its error, with the error text and the retry button;
     * hidden once it has loaded. A null state leaves the view as it is.
     */
    public void applyState(LoadingState state) {
        if (state instanceof LoadingState.LOADING) {
            setVisibility(View.VISIBLE);
        } else if (state instanceof LoadingState.SUCCESS) {
            setVisibility(View.GONE);
        } else if (state instanceof LoadingState.ERROR) {
            setVisibility(View.VISIBLE);
            findViewById(R.id.progress).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.textProgress)).setText(Helper.printException(((LoadingState.ERROR) state).error));
            findViewById(R.id.btn_retry).setVisibility(View.VISIBLE);
        }
    }
}
