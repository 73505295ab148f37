/*
 * Variant of ActivityLinkItem that shows its icon and title in the image_btn layout instead of the
 * title and subtitle row. It also passes the shown title to the launched activity as the "title"
 * extra, which the SettingActivity screens use as their window title.
 */
package com.nortetia.flymeTools.controls;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageMenuBtn extends ActivityLinkItem
{
    private ImageView imageView;
    private TextView textView;

    public ImageMenuBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void initView(LayoutInflater layoutInflater)
    {
        layoutInflater.inflate(com.nortetia.flymeTools.R.layout.image_btn,this);
        this.imageView=(ImageView)this.findViewById(com.nortetia.flymeTools.R.id.imageView);
        this.textView=(TextView)this.findViewById(com.nortetia.flymeTools.R.id.textView);

        // This is called from the superclass constructor after the icon and title are read, so
        // getIcon and getTitle already return them.
        this.imageView.setBackground(getIcon());
        this.textView.setText(getTitle());
    }

    @Override
    protected final void launchIntent(Intent intent) {
        intent.putExtra("title", this.textView.getText().toString());
        super.launchIntent(intent);
    }
}
