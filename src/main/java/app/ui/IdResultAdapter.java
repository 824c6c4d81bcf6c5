package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garretec.vision.IDResultActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of strings; each item's id is its position, so ids shift when the list
 * changes.
 */
public final class IdResultAdapter extends BaseAdapter {
    public final IDResultActivity activity;

    public final LayoutInflater inflater;

    public final List items;

    public IdResultAdapter(IDResultActivity activity, Context context, ArrayList items) {
        super();
        this.activity = activity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled row view is reused when given; a new row is inflated with no parent only
        // otherwise.
        if (view == null) {
            view = this.inflater.inflate(2131558469, null);
        }
        String item = (String) this.items.get(position);
        ((TextView) view.findViewById(2131362108)).setText(item);
        TextView textView = (TextView) view.findViewById(2131362441);
        ImageView image = (ImageView) view.findViewById(2131362094);
        this.activity.getClass();
        throw null;
    }
}
