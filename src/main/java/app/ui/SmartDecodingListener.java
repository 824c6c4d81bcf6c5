package app.ui;

import android.widget.CompoundButton;

import app.settings.SettingsStore;

import com.garretec.vision.SettingsActivity;

/**
 * Stores the switch state under "smartDecoding" on every toggle, using the application context
 * rather than the activity.
 */
public final class SmartDecodingListener implements CompoundButton.OnCheckedChangeListener
{
    public final String key = "smartDecoding";
    public final SettingsActivity activity;
    public final SettingsStore settings;

    public SmartDecodingListener(SettingsActivity activity, SettingsStore settings)
    {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        settings.setBoolean(key, isChecked, activity.getApplicationContext());
    }

}
