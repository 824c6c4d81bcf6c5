/*
 * Routes About-screen clicks by a fixed action id: 0 goes back, 1 and 2 each open a link read from
 * a string resource in whatever app handles ACTION_VIEW for it, and any other id opens
 * CarouselActivity.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garretec.vision.AboutActivity;
import com.garretec.vision.App;
import com.garretec.vision.CarouselActivity;

public final class AboutClickListener implements View.OnClickListener
{
    public final int actionId;
    public final AboutActivity activity;

    public AboutClickListener(AboutActivity activity, int actionId)
    {
        this.actionId = actionId;
        this.activity = activity;
    }

    
    @Override
    public void onClick(View v) {
        switch (actionId) {
            case 0: {
                activity.onBackPressed();
                break;
            }
            case 1: {
                Context context = App.instance;
                String link = context.getString(2131820576);
                Uri uri = Uri.parse(link);
                // If no installed app can view the parsed Uri, startActivity throws
                // ActivityNotFoundException, and this listener does not catch it.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            }
            case 2: {
                Context context = App.instance;
                String link = context.getString(2131820571);
                Uri uri = Uri.parse(link);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            }
            // Any id other than 0, 1 or 2 lands here, for example 3 or -1, and opens the carousel
            // on top of the About screen.
            default: {
                activity.startActivity(new Intent(activity, CarouselActivity.class));
                break;
            }
        }
    }
}
