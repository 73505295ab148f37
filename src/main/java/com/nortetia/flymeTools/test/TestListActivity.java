/*
 * Test list screen that logs, at debug level, whether its ListView is the same object as the
 * window's content view.
 */
package com.nortetia.flymeTools.test;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.Log;

public class TestListActivity extends ListActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d("测试","是否为" + getListView().equals(getWindow().findViewById(android.R.id.content)));
    }
}
