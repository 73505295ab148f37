/*
 * Passes the search field's full text to SortListActivity.filterData after each change, so
 * filtering runs once per keystroke on the UI thread. The other two callbacks do nothing.
 */
package com.nortetia.flymeTools.controls;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final SortListActivity activity;

    SearchTextWatcher(SortListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start,
                                        int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start,
                                    int before, int count) {
        SortListActivity.filterData(activity, charSequence.toString());
    }
}
