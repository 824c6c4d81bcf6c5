package app.ui;

import android.content.Intent;
import android.view.View;

import com.garretec.vision.AboutActivity;
import com.garretec.vision.MainActivity;
import com.garretec.vision.Model;
import com.garretec.vision.SettingsActivity;
import com.garretec.vision.helpers.EngineType;

/**
 * Обработчик всех кликов на главном меню
 */
public final class MainMenuClickListener implements View.OnClickListener {

    /**
     * Mode 0 opens selection, 1 opens About, and any other value opens Settings.
     */
    public final int mode;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (mode) {
            case 0: {
                // The model keeps the engine that the selection screen lists and titles.
                Model.INSTANCE.selectEngine(activity, EngineType.DOC_ENGINE);
                return;
            }
            case 1: {
                intent = new Intent(activity, AboutActivity.class);
                activity.startActivity(intent);
                return;
            }
            default: {
                intent = new Intent(activity, SettingsActivity.class);
                activity.startActivity(intent);
                return;
            }
        }
    }
}
