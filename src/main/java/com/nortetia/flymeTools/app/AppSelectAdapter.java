package com.nortetia.flymeTools.app;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.nortetia.flymeTools.R;
import com.nortetia.util.IndexedAdapter;
import com.nortetia.util.PinyinItem;

import java.util.List;

/**
 * App row with a switch whose state comes from the item tag: non-null means on.
 */
public final class AppSelectAdapter extends IndexedAdapter implements CompoundButton.OnCheckedChangeListener
{
	private AppCheckListener listener = null;

	public AppSelectAdapter(Context context, List items,
			AppCheckListener appCheckListener) {
		super(context, items);
		this.listener = appCheckListener;
	}

	@Override
	protected final View bindView(View paramView,
			PinyinItem paramPinyinItemItem) {
		AppInfo appInfo = (AppInfo) paramPinyinItemItem;
		View localView = paramView;
		if (localView == null)
			localView = this.inflater.inflate(R.layout.app_select, null);
		ImageView localImageView = (ImageView) localView.findViewById(R.id.app_icon);
		TextView localTextView1 = (TextView) localView.findViewById(R.id.app_name);
		Switch localSwitch = (Switch) localView.findViewById(R.id.select);
		// The listener and tag are set before setChecked. A recycled switch that changes state
		// then reports this row's app with its own current state.
		localSwitch.setOnCheckedChangeListener(this);
		localSwitch.setTag(appInfo);
		localSwitch.setChecked(appInfo.getTag() != null);
		TextView localTextView2 = (TextView) localView.findViewById(R.id.packageName);
		localImageView.setImageDrawable(appInfo.getIcon());
		localTextView1.setText(appInfo.getLabel());
		localTextView2.setText(appInfo.getPackageName());
		localTextView2.setTextColor(appInfo.isHighlighted() ? -65536 : -16777216);
		appInfo.setView(localView);

		return localView;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// With no listener the tag is not updated either.
		if (listener != null) {
			AppInfo item = (AppInfo) buttonView.getTag();
			item.setTag(isChecked ? 1 : null);
			listener.onAppChecked(item, isChecked);
		}
	}
}
