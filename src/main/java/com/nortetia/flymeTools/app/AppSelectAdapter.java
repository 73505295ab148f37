/*
 * Binds an AppInfo to a row of R.layout.app_select whose Switch is on exactly when the item's tag
 * is non-null. On each toggle it updates that tag and forwards the change to the AppCheckListener
 * given at construction.
 */
package com.nortetia.flymeTools.app;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.nortetia.flymeTools.R;
import com.nortetia.util.IndexedAdapter;
import com.nortetia.util.PinyinItem;

import java.util.List;

public final class AppSelectAdapter extends IndexedAdapter implements CompoundButton.OnCheckedChangeListener
{
	private AppCheckListener listener = null;

	public AppSelectAdapter(Context context, List items,
			AppCheckListener appCheckListener) {
		super(context, items);
		this.listener = appCheckListener;
	}

	@Override
	protected final View bindView(View convertView,
			PinyinItem item) {
		AppInfo appInfo = (AppInfo) item;
		View view = convertView;
		if (view == null)
			view = this.inflater.inflate(R.layout.app_select, null);
		ImageView iconView = (ImageView) view.findViewById(R.id.app_icon);
		TextView nameView = (TextView) view.findViewById(R.id.app_name);
		Switch selectSwitch = (Switch) view.findViewById(R.id.select);
		// The listener and the item are attached before setChecked. If binding changes the
		// switch's state, onCheckedChanged therefore runs for this same item with the value it
		// already holds, and that value is written through the listener.
		selectSwitch.setOnCheckedChangeListener(this);
		selectSwitch.setTag(appInfo);
		selectSwitch.setChecked(appInfo.getTag() != null);
		TextView packageView = (TextView) view.findViewById(R.id.packageName);
		iconView.setImageDrawable(appInfo.getIcon());
		nameView.setText(appInfo.getLabel());
		packageView.setText(appInfo.getPackageName());
		packageView.setTextColor(appInfo.isHighlighted() ? Color.RED : Color.BLACK);
		appInfo.setView(view);

		return view;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// With no listener, a toggle moves only the switch and changes neither the tag nor the
		// stored state.
		if (listener != null) {
			AppInfo item = (AppInfo) buttonView.getTag();
			// The tag is updated first, so rebinding the row later shows the new state.
			item.setTag(isChecked ? 1 : null);
			listener.onAppChecked(item, isChecked);
		}
	}
}
