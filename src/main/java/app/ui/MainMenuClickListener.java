package app.ui;

import android.content.Intent;
import android.view.View;

import com.garretec.vision.AboutActivity;
import com.garretec.vision.App;
import com.garretec.vision.MainActivity;
import com.garretec.vision.SelectActivity;
import com.garretec.vision.SettingsActivity;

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
        int currentMode = this.mode;
        MainActivity mainActivity = this.activity;
        switch (currentMode) {
            case 0: {
                int defaultValue = MainActivity.defaultValue;
                // Stored in App before SelectActivity starts. The selection info dialog reads
                // App.engineMode to choose its message.
                App.engineMode = 2;
                intent = new Intent(mainActivity, SelectActivity.class);
                // The title is passed as a string resource id, not as text.
                intent.putExtra("TITLE", 2131820629);
                mainActivity.startActivity(intent);
                return;
            }
            case 1: {
                int defaultValue = MainActivity.defaultValue;
                intent = new Intent(mainActivity, AboutActivity.class);
                mainActivity.startActivity(intent);
                return;
            }
            default: {
                int defaultValue = MainActivity.defaultValue;
                intent = new Intent(mainActivity, SettingsActivity.class);
                mainActivity.startActivity(intent);
                return;
            }
        }
    }
}
