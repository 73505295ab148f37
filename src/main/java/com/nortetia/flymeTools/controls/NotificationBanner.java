/*
 * Shows one status bar notification at a time in a system overlay window: it animates the item in,
 * keeps it for a set time, then animates it out, while other notifications wait in a first-in,
 * first-out queue. addNotification renders an item immediately when the banner is empty and idle,
 * or when the item has the same id and package as the one shown; otherwise it queues the item.
 * After the show animation ends, a hide task is posted for displayDuration. After a hide or a
 * swipe dismissal, the banner empties and, if entries are waiting, shows the next one a second
 * later. The listener is told when a show ends, when a hide ends, and when an item is cancelled.
 */
package com.nortetia.flymeTools.controls;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meizu.flyme.blur.drawable.BlurDrawable;
import com.nortetia.util2.ColorUtils;
import com.nortetia.util2.DensityUtils;
import com.nortetia.util2.SwipeDismissCallback;
import com.nortetia.util2.SwipeTouchHelper;
import com.nortetia.xposed.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

public final class NotificationBanner extends FrameLayout implements View.OnClickListener, Animation.AnimationListener, SwipeDismissCallback
{
    private NotificationListener listener;
    /**
     * Entries waiting to be shown, oldest first; every access in this class locks the list itself,
     * and the hide and show-next tasks lock it too.
     */
    final List notificationQueue;
    private SwipeTouchHelper swipeHelper;
    private Handler handler;
    private boolean expanded;
    /**
     * Set by onAnimationStart and cleared when an animation ends or an item is swiped away; while
     * either flag is set, swipes are ignored and notifications with a different id are queued
     * rather than shown.
     */
    private boolean showing;
    private boolean hiding;
    /**
     * Milliseconds an item stays up after its show animation ends; 4000 by default.
     */
    private int displayDuration;
    /**
     * The type the current Animation objects were built for; it starts at -1 so the constructor's
     * first updateAnimations call always builds them.
     */
    private int animationType;
    /**
     * The requested type, applied by updateAnimations at the next show or hide.
     */
    private int pendingAnimationType;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Background given to each new item's layout; setBackground stores it here instead of applying
     * it to the banner itself.
     */
    private Drawable background;
    private int backgroundColor;
    private int offsetX;
    private int offsetY;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Item height, 62 dp, used unless the item is expanded and has a big content view.
     */
    private int itemHeight;
    /**
     * Set to 256 dp in the constructor; onMeasure uses it as an upper bound on the measured
     * height.
     */
    private int maxWidth;
    /**
     * Colour passed to NotificationUtils when each item's views are built; changing it does not
     * alter the item already shown.
     */
    private int tintColor;
    private static NotificationBanner instance;

    private Runnable showNextTask;
    private Runnable hideTask;

    /**
     * Reports on the item in child 0 only, reading its entry from the tag; it does nothing without
     * a listener or without a child.
     */
    private void notifyAnimationEnd(boolean hiding)
    {
        if (this.listener != null && getChildCount() > 0)
        {
            NotificationEntry e = (NotificationEntry) this.getChildAt(0).getTag();
            if (hiding)
            {
                this.listener.notificationHideEnd(this, e.token, e.notification, e.pinned);
            }
            else
            {
                this.listener.notificationShowEnd(this, e.token, e.notification, e.pinned);
            }
        }
    }

    /**
     * Rebuilds both animations only when the requested type differs from the built one. Type 1
     * slides in from the left and out to the right, type 2 slides in from the right and out to the
     * left, type 3 fades, and any other value drops in from above and leaves upward; each slide
     * covers one full view width or height.
     */
    private void updateAnimations()
    {
        if (this.animationType != this.pendingAnimationType)
        {
            this.animationType = this.pendingAnimationType;
            switch (this.animationType)
            {
                case 1:
                    this.showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                    break;
                case 2:
                    this.showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                    break;
                case 3:
                    this.showAnimation = new AlphaAnimation(0.0F, 1.0F);
                    break;
                default:
                    this.showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                    break;
            }

            // Both animations run for 500 ms with fillAfter, so the item stays at its end
            // position, and both report to this banner, whose onAnimationStart tells them apart.
            this.showAnimation.setInterpolator(new DecelerateInterpolator());
            this.showAnimation.setDuration(500L);
            this.showAnimation.setFillAfter(true);
            this.showAnimation.setAnimationListener(this);
            switch (this.animationType)
            {
                case 1:
                    this.hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                    break;
                case 2:
                    this.hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                    break;
                case 3:
                    this.hideAnimation = new AlphaAnimation(1.0F, 0.0F);
                    break;
                default:
                    this.hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
                    break;
            }

            this.hideAnimation.setInterpolator(new DecelerateInterpolator());
            this.hideAnimation.setDuration(500L);
            this.hideAnimation.setFillAfter(true);
            this.hideAnimation.setAnimationListener(this);
        }

    }

    public final void onAnimationEnd(Animation animation)
    {
        // The listener is told before the views are removed, because notifyAnimationEnd reads the
        // entry from child 0.
        this.notifyAnimationEnd(this.hiding);
        if (this.hiding)
        {
            this.removeAllViews();
            this.setVisibility(View.GONE);
            synchronized (this.notificationQueue)
            {
                if (this.notificationQueue.size() > 0)
                {
                    this.handler.postDelayed(this.showNextTask, 1000L);
                }
            }
        }
        else
        {
            // After a show, the hide is scheduled displayDuration later; animateOut cancels it if
            // the item leaves earlier.
            this.handler.postDelayed(this.hideTask, (long) this.displayDuration);
        }

        this.showing = false;
        this.hiding = false;
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
        // Animations compare by object identity, so this relies on showAnimation being the same
        // object that was started; updateAnimations replaces it only when the type changes.
        this.showing = animation.equals(this.showAnimation);
        this.hiding = !this.showing;
    }

    public final boolean canChildBeDismissed(View view)
    {
        return true;
    }

    public final void onDragCancelled(View view)
    {
        view.setActivated(false);
    }

    public final void onBeginDrag(View view)
    {
        this.requestDisallowInterceptTouchEvent(true);
        view.setActivated(true);
    }

    public final View getChildAtPosition(MotionEvent event)
    {
        // The swipe helper can only take hold of the shown item while no animation runs; returning
        // null makes it ignore the gesture.
        return !this.hiding && !this.showing && this.getChildCount() > 0 ? this.getChildAt(0) : null;
    }

    public final View getChildContentView(View view)
    {
        return view;
    }

    public final void onChildDismissed(View view)
    {
        // A swiped item ends as a hide does: its timer is dropped and the next queued entry follows.
        this.handler.removeCallbacks(this.hideTask);
        this.removeView(view);
        this.setVisibility(View.GONE);
        synchronized (this.notificationQueue)
        {
            if (this.notificationQueue.size() > 0)
            {
                this.handler.postDelayed(this.showNextTask, 1000L);
            }
        }
        this.showing = false;
        this.hiding = false;
        if (this.listener != null && view.getTag() != null && view.getTag() instanceof NotificationEntry)
        {
            NotificationEntry e = (NotificationEntry) view.getTag();
            // Only a clearable notification is reported as cancelled; any other item simply leaves
            // the banner.
            if (e.notification.isClearable())
            {
                this.listener.notificationCancel(this, e.token, e.notification, e.pinned);
            }
        }
    }

    public final boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Touches go to the swipe helper first, and the frame's own handling runs only when the
        // helper does not consume the event.
        return this.swipeHelper.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    public final void onClick(View v)
    {
        // The clicked view is the inflated notification root, whose parent layout carries the
        // NotificationEntry tag set in addNotification.
        ViewGroup p = (ViewGroup) v.getParent();
        if (p.getTag() != null && p.getTag() instanceof NotificationEntry)
        {
            NotificationEntry e = (NotificationEntry) p.getTag();
            if (e.notification.getNotification().contentIntent != null)
            {
                try
                {
                    e.notification.getNotification().contentIntent.send();
                }
                catch (PendingIntent.CanceledException ex)
                {
                    // A cancelled PendingIntent is only logged, and the banner still hides.
                    ex.printStackTrace();
                }
            }

            this.animateOut();
        }
    }

    public final boolean onTouchEvent(MotionEvent ev)
    {
        return this.swipeHelper.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // When maxWidth is non-negative, the height spec is replaced by an AT_MOST bound of
        // maxWidth, and the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, this.maxWidth >= 0 ? MeasureSpec.makeMeasureSpec(this.maxWidth, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }

    /**
     * Stores the drawable for items built later instead of setting the banner's own background;
     * the item already shown keeps its old background.
     */
    public final void setBackground(Drawable d)
    {
        this.background = d;
    }

    public final void setBackgroundColor(int color)
    {
        // A tint is picked first from the raw colour: black for a fully transparent colour,
        // otherwise white unless ColorUtils.isNearWhite reports it near white at threshold 55.
        if (Color.alpha(color) > 0)
        {
            this.setTintColor(!ColorUtils.isNearWhite(color, 55) ? 0xFFFFFFFF : 0xFF000000);
        }
        else
        {
            this.setTintColor(0xFF000000);
        }

        // The blurred background is rebuilt only when the colour changes or the stored background
        // is not a BlurDrawable, for example after setBackground stored a different drawable.
        if (this.backgroundColor != color || this.background == null || !(this.background instanceof BlurDrawable))
        {
            this.backgroundColor = color;
            BlurDrawable blurDrawable = new BlurDrawable();
            blurDrawable.setBlurLevel(1.0F);
            int backgroundColor;
            if (Color.alpha(color) > 0)
            {
                // The colour's alpha becomes the blur's alpha and its opaque RGB the SRC_OVER
                // filter, so 0x80336699 gives alpha 128 over 0xFF336699; the tint is then chosen
                // again from that opaque colour.
                blurDrawable.setAlpha(Color.alpha(color));
                backgroundColor = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
                blurDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_OVER);
                this.setTintColor(ColorUtils.isNearWhite(backgroundColor, 55) ? 0xFF000000 : 0xFFFFFFFF);

            }
            else
            {
                // A fully transparent colour gives a plain blur at alpha 0xF0 with a black tint.
                this.setTintColor(0xFF000000);
                blurDrawable.setAlpha(0xF0);
            }

            this.background = blurDrawable;
        }

    }

    private NotificationBanner(Context context)
    {
        super(context);
        this.showNextTask = new ShowNextNotificationTask(NotificationBanner.this);
        this.hideTask = new HideNotificationTask(NotificationBanner.this);
        this.notificationQueue = new ArrayList();
        this.expanded = false;
        this.showing = false;
        this.hiding = false;
        this.displayDuration = 4000;
        this.animationType = -1;
        this.pendingAnimationType = 0;
        this.backgroundColor = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.paddingLeft = 0;
        this.paddingTop = 0;
        this.paddingRight = 0;
        this.paddingBottom = 0;
        this.itemHeight = 0;
        this.maxWidth = -1;
        this.tintColor = 0xFF000000;
        this.maxWidth = DensityUtils.dpToPx(context, 256.0F);
        this.itemHeight = DensityUtils.dpToPx(context, 62.0F);
        float density = this.getResources().getDisplayMetrics().density;
        float touchSlop = (float) ViewConfiguration.get(context).getScaledPagingTouchSlop();
        this.swipeHelper = new SwipeTouchHelper(0, this, density, touchSlop);
        this.setScrollbarFadingEnabled(true);
        this.handler = new Handler();
        // With animationType at -1 and pendingAnimationType at 0, this builds the default
        // drop-from-top animations.
        this.updateAnimations();
    }

    /**
     * Creates the shared banner on the first call and adds it to the window manager as a
     * full-width overlay, as tall as its content, at the top-left, that takes no focus and passes
     * touches outside it to the windows behind. Later calls reuse that banner, ignore the context,
     * and re-apply the colour each time.
     */
    public static NotificationBanner getInstance(Context context, int color)
    {
        if (NotificationBanner.instance == null)
        {
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.gravity = Gravity.TOP | Gravity.START;
            params.y = 0;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            NotificationBanner.instance = new NotificationBanner(context);
            NotificationBanner.instance.setPadding(0, 0, 0, 0);
            windowManager.addView(NotificationBanner.instance, params);
        }

        NotificationBanner.instance.setBackgroundColor(color);
        // This runs after setBackgroundColor, so its choice, made from the raw colour, is the
        // final tint even when the colour is transparent.
        NotificationBanner.instance.setTintColor(ColorUtils.isNearWhite(color, 55) ? 0xFF000000 : 0xFFFFFFFF);
        return NotificationBanner.instance;
    }

    public final void setNotificationPadding(int left, int top, int right, int bottom)
    {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    public final void setTintColor(int color)
    {
        if (this.tintColor != color)
        {
            this.tintColor = color;
        }

    }

    /**
     * Only offsetY moves the window; offsetX becomes equal left and right padding on the banner.
     * The view must already be attached with WindowManager layout params, as getInstance ensures,
     * and nothing happens when both offsets are unchanged.
     */
    public final void setOffset(int offsetX, int offsetY)
    {
        if (this.offsetX != offsetX || this.offsetY != offsetY)
        {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            WindowManager.LayoutParams params = (WindowManager.LayoutParams)this.getLayoutParams();
            params.y = this.offsetY;
            ((WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, params);
            this.setPadding(offsetX, 0, offsetX, 0);
        }
    }

    public final void setListener(NotificationListener listener)
    {
        this.listener = listener;
    }

    /**
     * Drops every queued entry that matches both the package and the id; the item currently shown
     * is not affected.
     */
    public final void removeNotifications(String packageName, int notificationId)
    {
        synchronized (this.notificationQueue)
        {
            int i = 0;
            while (i < this.notificationQueue.size())
            {
                NotificationEntry e = (NotificationEntry) this.notificationQueue.get(i);
                if (e.notification.getPackageName().equals(packageName) && e.notification.getId() == notificationId)
                {
                    this.notificationQueue.remove(e);
                    // There is no increment here because the removal shifts the next entry into
                    // index i.
                    continue;
                }
                i++;
            }

        }
    }

    public final void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    /**
     * Returns true when the item is shown or queued, and false when NotificationUtils.hasContext
     * rejects the notification.
     */
    public final boolean addNotification(IBinder token, StatusBarNotification sbn, boolean pinned)
    {
        // Whether the item may be rendered now: the banner is empty and idle, or the new
        // notification has the same id and package as the shown one, which it then replaces.
        boolean sameParent = this.getChildCount() == 0 && !this.hiding && !this.showing;
        NotificationEntry entry = new NotificationEntry(this, (byte) 0);
        entry.pinned = pinned;
        entry.notification = sbn;
        entry.token = token;
        if (this.getChildCount() > 0)
        {
            NotificationEntry e = (NotificationEntry) this.getChildAt(0).getTag();
            sameParent = sameParent || sbn.getId() == e.notification.getId()
                    && sbn.getPackageName().equals(e.notification.getPackageName());
        }
        if (sameParent) {
            // A replacement discards the shown item's views before the new ones are built.
            this.removeAllViews();
            if (NotificationUtils.hasContext(sbn.getNotification())) {
                Context context = getContext();
                LinearLayout layout = new LinearLayout(context);
                layout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                layout.setBackground(background);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                View rootView = NotificationUtils.getRemoteViews(sbn, this, context, tintColor, expanded);
                int height = itemHeight;
                if (expanded && sbn.getNotification().bigContentView != null) {
                    // -2 is WRAP_CONTENT, which lets an expanded big view take its natural height.
                    height = -2;
                }

                rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                rootView.setOnClickListener(this);
                // The click handler finds the entry through the root view's parent, so the tag
                // belongs on this layout and not on rootView.
                layout.setTag(entry);
                layout.addView(rootView);
                this.addView(layout);
                // If the banner is already visible, as when replacing the shown item, no animation
                // runs and the listener is told at once that the show ended; the pending hide
                // keeps its original time.
                this.animateIn();
                return true;
            }
        } else {
            synchronized (this.notificationQueue) {
                if (NotificationUtils.hasContext(sbn.getNotification())) {
                    // ShowNextNotificationTask takes queued entries oldest first.
                    this.notificationQueue.add(entry);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Starts the show animation only when the banner is GONE, after applying any pending animation
     * type; with no child it does nothing.
     */
    public final void animateIn()
    {
        if (this.getChildCount() > 0)
        {
            if (this.getVisibility() == View.GONE)
            {
                this.setVisibility(View.VISIBLE);
                this.updateAnimations();
                this.getChildAt(0).startAnimation(this.showAnimation);
            }
            else
            {
                this.notifyAnimationEnd(false);
            }
        }

    }

    public final void animateOut()
    {
        // A hide that is still pending for this item would otherwise hide the next one early.
        this.handler.removeCallbacks(this.hideTask);
        if (this.getChildCount() > 0 && this.getVisibility() == View.VISIBLE)
        {
            this.updateAnimations();
            this.getChildAt(0).startAnimation(this.hideAnimation);
        }
        else
        {
            // With nothing visible to animate, the banner is just hidden; no animation-end
            // callback runs, so the queue is not advanced from here.
            this.setVisibility(View.GONE);
        }
    }

    /**
     * The new type takes effect at the next animateIn or animateOut, never on an animation that is
     * already running.
     */
    public final void setAnimationType(int type)
    {
        if (this.pendingAnimationType != type)
        {
            this.pendingAnimationType = type;
        }

    }

    public final void setDisplayDuration(int duration)
    {
        this.displayDuration = duration;
    }
}
