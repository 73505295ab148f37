package com.nortetia.flymeTools.hook.barHook;

import android.content.Context;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.nortetia.flymeTools.Util.ActivityUtils;

@SuppressWarnings("ALL")
public class StatusBarColorView extends View {
    /**
     * Static, so there is one overlay and one receiver per process. Calling init again does
     * nothing.
     */
    private static StatusBarColorView mFloatStatusBarView;
    private static StatusBarBroadCast mStatusBarBroadCast;

    public static void init(Context mContext, WindowManager mWindowManager) {
        if (mFloatStatusBarView == null) {
            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;

            wmParams.format = 1;

            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

            // Touches pass through the overlay to the windows underneath.
            wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE; //不接收触摸事件

            // Anchored at the top-left corner with a zero offset, so it covers the status bar
            // area.
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;

            wmParams.x = 0;
            wmParams.y = 0;

            wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Exactly the status bar height, unlike StatusBarBgView, which adds one dip.
            wmParams.height = ActivityUtils.getStatusBarHeight(mContext);
            mFloatStatusBarView = new StatusBarColorView(mContext);
            // Starts at 0, which matches the receiver's initial lastColor.
            mFloatStatusBarView.setBackgroundColor(0);
            mWindowManager.addView(mFloatStatusBarView, wmParams);
            // The receiver is registered after the view is added, so every received color has a
            // view to paint.
            mStatusBarBroadCast = new StatusBarBroadCast(mFloatStatusBarView);
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(StatusBarBroadCast.ACTION_STATUS_BAR_COLOR);
            mContext.registerReceiver(mStatusBarBroadCast, mIntentFilter);
        }
    }

    public StatusBarColorView(Context context) {
        super(context);
    }
}
