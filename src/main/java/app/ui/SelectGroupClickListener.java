package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import app.core.SelectItem;

import com.garretec.vision.SelectActivity;

/**
 * Обработчик нажатий на группы в списке
 */
public final class SelectGroupClickListener implements ExpandableListView.OnGroupClickListener {

    public final SelectActivity activity;

    public SelectGroupClickListener(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onGroupClick(
            ExpandableListView parent,
            View view,
            int pos,
            long id
    ) {
        int requestCode = SelectActivity.REQUEST_CODE;
        SelectActivity selectActivity = this.activity;
        Log.d("myapp.SelectActivity", "onGroupClick " + pos);
        SelectItem groupItem = selectActivity.viewModel.getGroupItem(pos);
        // A group with an action behaves like an item and returns true, so the list does not
        // expand it. A group without one returns false and expands or collapses as usual.
        if (groupItem.action != null) {
            selectActivity.onItemSelected(groupItem);
            return true;
        }
        return false;
    }
}
