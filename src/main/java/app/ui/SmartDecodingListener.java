/*
 * Writes the switch state to the smartDecoding setting on each check change, whether from the user
 * or from code, passing the application context.
 */
package app.ui;

import android.widget.CompoundButton;

import com.garretec.utils.Settings;
import com.garretec.vision.SettingsActivity;

public final class SmartDecodingListener implements CompoundButton.OnCheckedChangeListener
{
    public final String key = "smartDecoding";
    public final SettingsActivity activity;
    public final Settings settings;

    public SmartDecodingListener(SettingsActivity activity, Settings settings)
    {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        settings.putBoolean(key, isChecked, activity.getApplicationContext());
    }

}
