package app.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.garretec.vision.SelectActivity;

/**
 * Обработчик кликов на подложке результатов отработки движка
 */
public final class ResultClickListener implements View.OnClickListener {

    public final int mode;
    public final ResultActivity host;

    public ResultClickListener(ResultActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                host.onBackPressed();
                return;
            // Any mode other than 0 restarts selection. SelectActivity is started before this
            // screen finishes, so a screen is waiting when this one closes.
            default:
                Log.w("myapp.SelectActivity", "backToExisted from " + host.getClass().getName());
                host.startActivity(new Intent(host, SelectActivity.class));
                host.finish();
                return;
        }
    }
}
