/*
 * Base screen for an indexed, filterable list: subclasses supply loadItems and createAdapter, and
 * this class adds a loading view, a letter side bar and a filter box. reloadList hides the list,
 * shows the loading view and starts a LoadSortedListTask; filterData narrows data by the filter,
 * sorts the result with the SectionComparator and gives it to the adapter. Side bar letters go to
 * a SidebarLetterListener and filter edits to a SearchTextWatcher, both built with this activity.
 */
package com.nortetia.flymeTools.controls;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetia.flymeTools.R;
import com.nortetia.util.IndexedAdapter;
import com.nortetia.util.SectionComparator;
import com.nortetia.lib.sort.SortItem;
import com.nortetia.lib.reflect.ActionBarHelper;
import com.nortetia.util2.WindowUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SortListActivity extends Activity {
    ListView listView;

    /**
     * Full item list; filterData reads and sorts it and expects SortItem elements.
     */
    List data;

    View loadingView;

    IndexedAdapter adapter;

    private SideBar sideBar;

    private TextView letterHint;

    private ClearEditText filterEdit;

    SectionComparator comparator = new SectionComparator();

    // Keeps the items whose name contains the filter or whose sort key starts with it, then refreshes the adapter
    static void filterData(SortListActivity activity, String filter) {
        // With data null or empty nothing happens and the adapter keeps its items.
        if (activity.data != null && activity.data.size() > 0) {
            List list = new ArrayList<>();
            // With an empty filter the list is data itself, so the sort below reorders data in
            // place.
            if (TextUtils.isEmpty(filter)) {
                list = activity.data;
            } else {
                list.clear();
                for (SortItem item : (List<SortItem>) activity.data) {
                    String name = item.getName();
                    filter = filter.trim().toLowerCase();
                    // Filter " Ab " becomes "ab": name "Tab" is kept by containment, sort key
                    // "abc" by prefix, and "Bat" with key "bat" is dropped.
                    if (!name.toLowerCase().contains(filter) && !item.getSortKey().toLowerCase().startsWith(filter)) {
                        continue;
                    }
                    list.add(item);
                }
            }
            Collections.sort(list, activity.comparator);
            activity.adapter.setItems(list);
        }
    }

    protected abstract IndexedAdapter createAdapter(List data);

    protected abstract List loadItems();

    protected final void reloadList() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        new LoadSortedListTask(this).execute("");
    }

    public final ListView getListView() {
        return (ListView) findViewById(android.R.id.list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sort_list_view);

        WindowUtils.initWindow(this);
        WindowUtils.setTranslucentStatus(this, true);

        this.loadingView = findViewById(R.id.loading);
        View v = findViewById(android.R.id.content);
        // Translucent status lets content draw under the bars, so it is padded by the status bar
        // and action bar heights on top and by the action buttons' minimum height at the bottom.
        int topPadding = WindowUtils.getStatusBarHeight(this) + WindowUtils.getActionBarHeight(this);
        ActionBar bar = getActionBar();
        int bottomPadding = ActionBarHelper.getActionButtonMinHeight(this, bar);
        v.setPadding(0, topPadding, 0, bottomPadding);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        letterHint = (TextView) findViewById(R.id.dialog);
        sideBar.setHintView(letterHint);
        sideBar.setListener(new SidebarLetterListener(this));

        this.listView = getListView();
        // listView and loadingView must be set before this, since reloadList changes their
        // visibility.
        reloadList();

        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(new SearchTextWatcher(this));
    }

}
