/*
 * Binds an AppInfo to a row of R.layout.app_drop. The row shows the icon, the label, the package
 * name (red when highlighted, black otherwise), a dropdown arrow and the app's current font choice
 * taken from its tag. A recycled convertView is reused when given; otherwise a new row is
 * inflated. The bound view is stored back on the item through setView.
 */
package com.nortetia.flymeTools.app;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetia.flymeTools.R;
import com.nortetia.util.IndexedAdapter;
import com.nortetia.util.PinyinItem;
import com.nortetia.util2.DrawableLoader;

import java.util.List;

public final class AppDropAdapter extends IndexedAdapter
{
    public AppDropAdapter(Context context, List items)
    {
        super(context, items);
    }

    @Override
    protected final View bindView(View convertView, PinyinItem item)
    {
        AppInfo appInfo = (AppInfo)item;
        View view = convertView;
        if (view == null)
            view = inflater.inflate(R.layout.app_drop, null);
        ImageView iconView = (ImageView)view.findViewById(R.id.app_icon);
        TextView nameView = (TextView)view.findViewById(R.id.app_name);
        TextView packageView = (TextView)view.findViewById(R.id.packageName);
        iconView.setImageDrawable(appInfo.getIcon());
        nameView.setText(appInfo.getLabel());
        packageView.setText(appInfo.getPackageName());
        // Both colors are set on every bind, so a recycled red row turns black again for an app
        // that is not highlighted.
        packageView.setTextColor(appInfo.isHighlighted() ? Color.RED : Color.BLACK);
        appInfo.setView(view);
        ((ImageView)view.findViewById(R.id.dropdown_ic)).setImageDrawable(DrawableLoader.loadDrawable(view.getResources(),
                "dropdown_ic_arrow_disabled_holo_light", "android"));
        ((TextView)view.findViewById(R.id.app_value)).setText(appInfo.getTag() == null ? null : appInfo.getTag().toString());
        return view;
    }
}
