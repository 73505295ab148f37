package com.nortetia.flymeTools.app;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetia.flymeTools.R;
import com.nortetia.util.IndexedAdapter;
import com.nortetia.util.PinyinItem;

import java.util.List;

/**
 * Plain app row without a value column or switch. Every field is rewritten, so recycled rows carry
 * nothing over.
 */
public final class AppItemAdapter extends IndexedAdapter {
	public AppItemAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	protected final View bindView(View paramView,
			PinyinItem paramPinyinItemItem) {
		AppInfo appInfo = (AppInfo) paramPinyinItemItem;
        View view = paramView;
		if (view == null)
			view = this.inflater.inflate(R.layout.app_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.app_icon);
		TextView textView1 = (TextView) view.findViewById(R.id.app_name);
		TextView textView2 = (TextView) view.findViewById(R.id.packageName);
		imageView.setImageDrawable(appInfo.getIcon());
		textView1.setText(appInfo.getLabel());
		textView2.setText(appInfo.getPackageName());
		// Opaque red (0xFFFF0000) when highlighted, else opaque black (0xFF000000).
		textView2.setTextColor(appInfo.isHighlighted() ? -65536 : -16777216);
		appInfo.setView(view);

		return view;
	}
}
