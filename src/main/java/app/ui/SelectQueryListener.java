package app.ui;

import android.util.Log;
import android.widget.SearchView;

import app.core.SelectItem;
import app.text.TextSearch;

import com.garretec.vision.SelectActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Фильтрует список по тексту поиска
 */
public final class SelectQueryListener implements SearchView.OnQueryTextListener {

    public final SelectActivity activity;

    public SelectQueryListener(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        SelectViewModel selectViewModel = this.activity.viewModel;
        Log.d(selectViewModel.logTag, "setFilter '" + query + "'");
        // The raw query is stored first, so a null query keeps the filter null and shows the full
        // list.
        selectViewModel.filter = query;
        if (query != null) {
            // обрезка пробельных и управляющих символов по краям
            int end = query.length() - 1;
            int start = 0;
            boolean startFound = false;
            // Start skips characters at or below space, then end moves back. Two spaces, "Ab", a
            // space and a newline give start 2 and end 3, so "Ab". An all-blank query ends with
            // start past end and yields an empty string.
            while (start <= end) {
                boolean isBlank = query.charAt(!startFound ? start : end) <= ' ';
                if (startFound) {
                    if (!isBlank) {
                        break;
                    }
                    end--;
                } else if (isBlank) {
                    start++;
                } else {
                    startFound = true;
                }
            }
            String trimmed = query.subSequence(start, end + 1).toString();
            Locale locale = Locale.getDefault();
            String lowerCase = trimmed.toLowerCase(locale);
            selectViewModel.filter = lowerCase;
            // Blank input clears the filter, the same as null.
            if (lowerCase.length() == 0) {
                selectViewModel.filter = null;
            }
        }
        String filter = selectViewModel.filter;
        androidx.lifecycle.E_2 groupsData = selectViewModel.groupsData;
        if (filter == null) {
            // Without a filter, the unfiltered items are published unchanged.
            groupsData.j(selectViewModel.items);
        } else {
            ArrayList matches = new ArrayList();
            for (SelectItem selectItem : (List<SelectItem>) selectViewModel.items) {
                String itemName = selectItem.name;
                // Names and filter are both lowered with the default locale, so case is ignored
                // consistently.
                Locale locale = Locale.getDefault();
                String itemNameLower = itemName.toLowerCase(locale);
                String currentFilter = selectViewModel.filter;
                // A group whose own name matches is kept with all its children.
                if (TextSearch.contains(itemNameLower, currentFilter)) {
                    matches.add(selectItem);
                } else {
                    List children = selectItem.children;
                    if (children != null) {
                        ArrayList childMatches = new ArrayList();
                        for (Object child : children) {
                            String childName = ((SelectItem) child).name;
                            Locale childLocale = Locale.getDefault();
                            String childNameLower = childName.toLowerCase(childLocale);
                            String childFilter = selectViewModel.filter;
                            if (TextSearch.contains(childNameLower, childFilter)) {
                                childMatches.add(child);
                            }
                        }
                        if (!childMatches.isEmpty()) {
                            // Otherwise a copy of the group keeps only its matching children.
                            // Groups with no matching children are dropped.
                            matches.add(new SelectItem(selectItem.name, selectItem.id, selectItem.label, childMatches, selectItem.action, selectItem.supportFlag));
                        }
                    }
                }
            }
            groupsData.j(matches);
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String text) {
        Log.e("myapp.SelectActivity", "Text submit: " + text);
        // Filtering already happened on text change, so submit only clears focus.
        this.activity.searchView.clearFocus();
        return false;
    }
}
