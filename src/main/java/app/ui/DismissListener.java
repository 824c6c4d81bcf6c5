package app.ui;

import android.content.DialogInterface;

import com.garretec.vision.CompareActivity;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final CompareActivity activity;

    public DismissListener(CompareActivity compareActivity) {
        activity = compareActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Clearing errorState on dismiss stops the same error from being shown again.
        activity.viewModel.errorState.setValue(null);
    }

}
