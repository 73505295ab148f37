package com.nortetia.flymeTools.app;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetia.flymeTools.R;
import com.nortetia.util.IndexedAdapter;
import com.nortetia.util.PinyinItem;
import com.nortetia.util2.DrawableLoader;

import java.util.List;

/**
 * Row with a value column for the font choice. A recycled row has every field rewritten.
 */
public final class AppDropAdapter extends IndexedAdapter
{
    public AppDropAdapter(Context context, List items)
    {
        super(context, items);
    }

    @Override
    protected final View bindView(View paramView, PinyinItem paramPinYinItem)
    {
        AppInfo appInfo = (AppInfo)paramPinYinItem;
        View localView = paramView;
        if (localView == null)
            localView = inflater.inflate(R.layout.app_drop, null);
        ImageView localImageView2 = (ImageView)localView.findViewById(R.id.app_icon);
        TextView localTextView1 = (TextView)localView.findViewById(R.id.app_name);
        TextView localTextView2 = (TextView)localView.findViewById(R.id.packageName);
        localImageView2.setImageDrawable(appInfo.getIcon());
        localTextView1.setText(appInfo.getLabel());
        localTextView2.setText(appInfo.getPackageName());
        // Colours are opaque red (0xFFFF0000) when highlighted and opaque black (0xFF000000)
        // otherwise.
        localTextView2.setTextColor(appInfo.isHighlighted() ? -65536 : -16777216);
        appInfo.setView(localView);
        ((ImageView)localView.findViewById(R.id.dropdown_ic)).setImageDrawable(DrawableLoader.loadDrawable(localView.getResources(),
                "dropdown_ic_arrow_disabled_holo_light", "android"));
        ((TextView)localView.findViewById(R.id.app_value)).setText(appInfo.getTag() == null ? null : appInfo.getTag().toString());
        return localView;
    }
}
