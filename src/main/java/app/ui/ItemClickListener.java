package app.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.garretec.vision.IDResultActivity;

import java.util.List;

/**
 * Mode 0 handles result list items. Any other mode expects owner and data to be the g.c_2 and
 * g.f_2 instances cast below.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;

    public final Object owner;

    public final Object data;

    public ItemClickListener(Object obj, int i, Object obj2) {
        this.mode = i;
        this.owner = obj;
        this.data = obj2;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        switch (mode) {
            case 0:
                String str = (String) ((List) this.data).get(i);
                ((IDResultActivity) this.owner).getClass();
                throw null;
            default:
                // Alert dialog list item: forward the click, then dismiss unless it is a checkable list
                g.c_2 params = (g.c_2) this.owner;
                DialogInterface.OnClickListener onClickListener = params.m;
                g.f_2 dialog = (g.f_2) this.data;
                // The click is forwarded with the item position as the "which" argument.
                onClickListener.onClick(dialog.b, i);
                if (!params.n) {
                    dialog.b.dismiss();
                }
                break;
        }
    }
}
