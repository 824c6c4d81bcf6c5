package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.garretec.vision.SelectActivity;

/**
 * Обработчик нажатий на элементы в списке
 */
public final class SelectChildClickListener implements ExpandableListView.OnChildClickListener {

    public final SelectActivity activity;

    public SelectChildClickListener(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onChildClick(
            ExpandableListView parent,
            View view,
            int groupPos,
            int pos,
            long id
    ) {
        int requestCode = SelectActivity.REQUEST_CODE;
        SelectActivity selectActivity = this.activity;
        Log.d("myapp.SelectActivity", "onChildClick " + groupPos + " / " + pos);
        // Every child click selects the item at these positions and is reported as handled.
        selectActivity.onItemSelected(
                selectActivity.viewModel.getChildItem(groupPos, pos)
        );
        return true;
    }
}
