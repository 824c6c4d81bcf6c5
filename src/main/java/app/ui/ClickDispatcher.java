package app.ui;

import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.action.ActionModeHandle;
import app.compat.DialogController;
import app.menu.ToolbarMenuItem;
import app.widget.ExpandedViewPresenter;

import com.google.android.material.datepicker.k_2;
import com.garretec.vision.SDRResultActivity;

/**
 * Общий обработчик кликов для нескольких видов целей, выбираемых по режиму
 */
public final class ClickDispatcher implements View.OnClickListener {

    /**
     * The mode decides how target is cast. A target of another type throws ClassCastException on
     * click.
     */
    public final int mode;
    public final Object target;

    public ClickDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                SDRResultActivity resultActivity = (SDRResultActivity) this.target;
                // Cleared before finish, so the view model passes false to domain.release() when
                // it is cleared.
                resultActivity.viewModel.retainSession = false;
                resultActivity.finish();
                return;
            }
            case 1: {
                k_2 calendar = (k_2) this.target;
                int selector = calendar.N0;
                // Switches between values 2 and 1. Any other value is left unchanged.
                if (selector == 2) {
                    calendar.I(1);
                } else if (selector == 1) {
                    calendar.I(2);
                }
                return;
            }
            case 2: {
                DialogController controller = (DialogController) this.target;
                // Only the positive button sends its message. A copy is obtained, so the stored
                // message stays usable for later clicks.
                Message message = view == controller.positiveButton && controller.positiveMessage != null
                        ? Message.obtain(controller.positiveMessage)
                        : null;
                if (message != null) {
                    message.sendToTarget();
                }
                // A message with what 1 and the dialog is always sent, after any button message.
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                return;
            }
            case 3:
                ((ActionModeHandle) this.target).close();
                return;
            default: {
                Toolbar toolbar = (Toolbar) this.target;
                // Collapses the expanded item only when a presenter and item exist. Otherwise the
                // click does nothing.
                ExpandedViewPresenter presenter = toolbar.D0;
                ToolbarMenuItem item = presenter == null ? null : presenter.expandedItem;
                if (item != null) {
                    item.collapseActionView();
                }
                return;
            }
        }
    }
}
