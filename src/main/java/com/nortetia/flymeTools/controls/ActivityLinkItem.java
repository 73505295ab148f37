/*
 * Clickable row that opens an activity named in XML. The constructor reads an icon, a title and a
 * class name from the ThemeAttrs.smartBarAttrs style array and resolves the name to an Activity
 * class. It then inflates the view through initView and attaches a LinkItemClickListener.
 * openActivity starts the resolved class through launchIntent, which subclasses can override to
 * add extras to the intent.
 */
package com.nortetia.flymeTools.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetia.flymeTools.ThemeAttrs;
import com.nortetia.util2.StringUtils;

public class ActivityLinkItem extends LinearLayout
{
    private Drawable icon;
    private CharSequence title;
    private Class activityClass=null;
    private String subTitle;
    private TextView titleView;
    private TextView subTitleView;

    protected Context context=null;

    public ActivityLinkItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        TypedArray ta= context.obtainStyledAttributes(attrs, ThemeAttrs.smartBarAttrs);
        this.icon=ta.getDrawable(0);
        this.title=ta.getText(1);
        String activityName=ta.getString(2);
        // subTitle has not been assigned yet at this point.
        if(!StringUtils.isEqual(activityName,this.subTitle))
        {
            // The class name doubles as the subtitle text that initView shows.
            this.subTitle=activityName;
            this.activityClass=null;
            if(StringUtils.isNotEmpty(this.subTitle)){
                String cls=this.subTitle;
                // A name starting with a dot is relative to the app package: ".Main" in package
                // a.b becomes "a.b.Main".
                if(cls.indexOf(".")==0)
                    cls=this.context.getPackageName()+cls;
                try {
                    // A class that cannot be found is logged and leaves activityClass null, so
                    // openActivity does nothing. asSubclass throws ClassCastException for a class
                    // that is not an Activity.
                    this.activityClass= Class.forName(cls).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        ta.recycle();

        LayoutInflater inflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initView runs inside this constructor, before any subclass field initialisers run. An
        // override can therefore only rely on fields set here and on what it sets itself.
        this.initView(inflater);

        setOnClickListener(new LinkItemClickListener(this));
    }

    protected void initView(LayoutInflater layoutInflater)
    {
        // The inflated layout must contain TextViews with the ids title and subTitle.
        layoutInflater.inflate(com.nortetia.flymeTools.R.layout.activity_link,this);
        this.titleView=(TextView)this.findViewById(com.nortetia.flymeTools.R.id.title);
        this.subTitleView=(TextView)this.findViewById(com.nortetia.flymeTools.R.id.subTitle);
        this.titleView.setText(this.title);
        this.subTitleView.setText(this.subTitle);
    }
    public final Drawable getIcon(){
        return this.icon;
    }
    public final CharSequence getTitle(){
        return this.title;
    }
    public final void openActivity()
    {
        if(this.activityClass!=null)
        {
            Intent intent=new Intent();
            intent.setClass(this.context,this.activityClass);
            this.launchIntent(intent);
        }
    }
    /**
     * Subclasses can override this hook to change the intent before it is started.
     */
    protected void launchIntent(Intent intent) {
        this.context.startActivity(intent);
    }
    // Children never get touches; the whole item handles the click
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
