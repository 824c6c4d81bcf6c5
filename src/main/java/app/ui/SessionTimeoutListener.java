package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import app.prefs.IntSetting;
import app.prefs.Setting;
import app.settings.SettingsStore;

import com.garretec.vision.SettingsActivity;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Maps seek bar progress to the "sessionTimeout" int setting, with the value in seconds. For
 * example, progress 30 shows "30 sec".
 */
public final class SessionTimeoutListener implements SeekBar.OnSeekBarChangeListener
{
    public final String key = "sessionTimeout";
    public final String format = "%d sec";

    public final SettingsActivity activity;
    public final SettingsStore settings;
    public final TextView label;

    public SessionTimeoutListener(SettingsActivity activity, SettingsStore settings, TextView label)
    {
        this.activity = activity;
        this.settings = settings;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        Setting setting = (Setting) ((HashMap) settings.entries).get(key);
        // The key must exist and hold an IntSetting. After reporting, throw null raises a
        // NullPointerException.
        if (setting == null) {
            SettingsStore.missingKey(key);
            throw null;
        }
        if (!(setting instanceof IntSetting)) {
            SettingsStore.wrongType(key, "Int");
            throw null;
        }
        ((IntSetting) setting).value = progress;
        ((HashSet) settings.changedKeys).add(key);
        // The change is only marked here. It is written to storage once the drag ends, not on
        // every step.
        String message = String.format(format, progress);
        label.setText(message);
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Persists all marked changes when the user lifts the finger.
        settings.save(activity.getApplicationContext());
    }

}
