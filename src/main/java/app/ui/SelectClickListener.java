package app.ui;

import android.view.View;

import app.compat.DialogParams;
import app.dialog.DialogBuilder;
import app.state.EngineMode;

import com.garretec.vision.App;
import com.garretec.vision.SelectActivity;

/**
 * Обработчик кликов по кнопкам экрана выбора
 */
public final class SelectClickListener implements View.OnClickListener {

    public final int mode;
    public final SelectActivity activity;

    public SelectClickListener(SelectActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int currentMode = this.mode;
        SelectActivity selectActivity = this.activity;
        switch (currentMode) {
            case 0: {
                int requestCode = SelectActivity.REQUEST_CODE;
                selectActivity.finish();
                return;
            }
            default: {
                int requestCode = SelectActivity.REQUEST_CODE;
                // Mode 0 keeps the default message, and 1 and 2 have their own. Every other mode
                // shares one message.
                int engineMode = EngineMode.fromCode(App.engineMode);
                int messageRes = 2131820653;
                if (engineMode != 0) {
                    if (engineMode == 1) {
                        messageRes = 2131820628;
                    } else if (engineMode == 2) {
                        messageRes = 2131820613;
                    } else {
                        messageRes = 2131820778;
                    }
                }
                // All values here are resource ids. The params must be filled before create().
                DialogBuilder builder = new DialogBuilder(selectActivity, 2131886082);
                DialogParams params = (DialogParams) builder.params;
                params.message = params.context.getText(messageRes);
                params.positiveText = params.context.getText(2131820611);
                params.positiveListener = null;
                builder.create().show();
                return;
            }
        }
    }
}
