/*
 * Adapts the activity model's groups into a two-level expandable list: each group is a SelectItem
 * and its children come from that item's children list. Counts and items are read from groupsData
 * on every call, so the adapter holds no copy. Rows are recycled through convertView and filled
 * with a title, an icon looked up by name and, for groups, an optional subtitle.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garretec.vision.R;
import com.garretec.vision.SelectActivity;

import app.items.SelectItem;

import java.util.List;

public final class SelectListAdapter extends BaseExpandableListAdapter
{
    public final LayoutInflater inflater;
    public final SelectActivity activity;

    public SelectListAdapter(SelectActivity activity, Context context)
    {
        this.activity = activity;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // ExpandableListAdapter interface

    @Override
    public int getGroupCount() {
        return ((List) activity.model.groupsData.getValue()).size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List children = ((SelectItem) ((List) activity.model.groupsData.getValue()).get(groupPosition)).children;
        // A group with a null children list reports zero children, so the list never asks
        // getChildView for it.
        if (children == null) {
            return 0;
        }
        return children.size();
    }

    @Override
    public Object getGroup(int groupPosition) { return activity.model.getGroupItem(groupPosition); }

    @Override
    public Object getChild(int groupPosition, int childPosition) { return activity.model.getChildItem(groupPosition, childPosition); }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids come from the item's hashCode; because hasStableIds returns true, they must not
        // change while an item stays in the list.
        return activity.model.getGroupItem(groupPosition).hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return activity.model.getChildItem(groupPosition, childPosition).hashCode();
    }

    @Override
    public boolean hasStableIds() { return true; }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A null parent means the layout's root layout parameters are not applied; recycled
            // views skip inflation entirely.
            convertView = inflater.inflate(R.layout.group_item, null);
        }
        SelectItem item = activity.model.getGroupItem(groupPosition);
        ((TextView)convertView.findViewById(R.id.select_title)).setText(item.title);
        ImageView iconView = convertView.findViewById(R.id.select_icon);
        Resources resources = activity.getResources();
        // getIdentifier returns 0 when no drawable has that name, so the activity's defaultIcon is
        // used instead.
        int iconId = resources.getIdentifier(item.iconName, "drawable", activity.getPackageName());
        if (iconId == 0) {
            iconId = activity.defaultIcon;
        }
        iconView.setImageResource(iconId);
        TextView subtitleView = convertView.findViewById(R.id.select_subtitle);
        String subtitle = item.subtitle;
        // Both branches set visibility, since a recycled row may carry the other state from its
        // last group.
        if (subtitle != null) {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.child_item, null);
        }
        SelectItem item = activity.model.getChildItem(groupPosition, childPosition);
        ((TextView)convertView.findViewById(R.id.select_title)).setText(item.title);
        ImageView iconView = convertView.findViewById(R.id.select_icon);
        Resources resources = activity.getResources();
        // Same lookup as for groups: a missing drawable name falls back to defaultIcon.
        int iconId = resources.getIdentifier(item.iconName, "drawable", activity.getPackageName());
        if (iconId == 0) {
            iconId = activity.defaultIcon;
        }
        iconView.setImageResource(iconId);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }
}
