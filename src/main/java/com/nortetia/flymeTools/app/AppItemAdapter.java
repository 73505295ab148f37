/*
 * Binds an AppInfo to a row of R.layout.app_item showing the icon, the label and the package name,
 * reusing convertView when one is given. Unlike the other adapters, it shows no tag and has no
 * controls.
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

import java.util.List;

public final class AppItemAdapter extends IndexedAdapter {
	public AppItemAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	protected final View bindView(View convertView,
			PinyinItem item) {
		AppInfo appInfo = (AppInfo) item;
        View view = convertView;
		if (view == null)
			view = this.inflater.inflate(R.layout.app_item, null);
		ImageView iconView = (ImageView) view.findViewById(R.id.app_icon);
		TextView nameView = (TextView) view.findViewById(R.id.app_name);
		TextView packageView = (TextView) view.findViewById(R.id.packageName);
		iconView.setImageDrawable(appInfo.getIcon());
		nameView.setText(appInfo.getLabel());
		packageView.setText(appInfo.getPackageName());
		// The package name is red when highlighted and black otherwise. Both colors are set on
		// every bind, so a recycled row always matches its new item.
		packageView.setTextColor(appInfo.isHighlighted() ? Color.RED : Color.BLACK);
		// With view reuse, the view stored here can later be rebound to a different item.
		appInfo.setView(view);

		return view;
	}
}
