package app.ui;

import android.view.View;

/**
 * Обработчик долгих нажатий, поглощающий их
 */
public final class ConsumeLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        // Returning true marks the long click as handled, so no further long-click handling runs.
        return true;
    }
}
