/*
 * Binds a seek bar to the int setting sessionTimeout: each progress change updates the value and a
 * label, and the settings are saved when a drag ends.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import com.garretec.utils.Settings;
import com.garretec.vision.SettingsActivity;

public final class SessionTimeoutListener implements SeekBar.OnSeekBarChangeListener
{
    public final String key = "sessionTimeout";
    public final String format = "%d sec";

    public final SettingsActivity activity;
    public final Settings settings;
    public final TextView label;

    public SessionTimeoutListener(SettingsActivity activity, Settings settings, TextView label)
    {
        this.activity = activity;
        this.settings = settings;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // The key must exist and hold an int setting, or set throws.
        settings.set(key, progress);
        // Progress 30 shows as "30 sec"; changes with fromUser false are stored too.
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
        // Saving only here writes once per drag instead of once per step.
        settings.save(activity.getApplicationContext());
    }

}
