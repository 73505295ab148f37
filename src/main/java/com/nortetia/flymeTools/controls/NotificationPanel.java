/*
 * Scrollable list of notification rows, newest first; a click sends a row's content intent and a
 * swipe dismisses it. Rows sit in one vertical container, and each carries a NotificationAction
 * tag with package, id, clearable flag and content intent, which removal, lookup, dismissal and
 * clicks read. Touches go to a SwipeTouchHelper before the scroll view, and the helper calls back
 * through the SwipeDismissCallback methods to find, drag and dismiss rows; a dismissed clearable
 * row is reported to the ItemRemover.
 */
package com.nortetia.flymeTools.controls;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nortetia.lib.reflect.KeyguardHelper;
import com.nortetia.util2.SwipeDismissCallback;
import com.nortetia.util2.SwipeTouchHelper;
import com.nortetia.xposed.utils.NotificationUtils;

public class NotificationPanel extends ScrollView implements SwipeDismissCallback, View.OnClickListener {
	protected ViewGroup container;
	private ItemRemover listener;
	private SwipeTouchHelper touchHelper;
	/**
	 * -1 leaves the height as the parent measures it; any value 0 or above caps it.
	 */
	private int maxHeight = -1;
	private int textColor = 0xffffffff;
	
	public NotificationPanel(Context context) {
		super(context);
		init(context);
	}
	
	public NotificationPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public NotificationPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Returns the single row container, creating a vertical full-width LinearLayout and adding it
	 * as the scroll view's child the first time.
	 */
	private ViewGroup ensureContainer() {
		if (container == null) {
			container = new LinearLayout(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			container.setLayoutParams(params);
			((LinearLayout)container).setOrientation(LinearLayout.VERTICAL);
			addView(container);
		}
		return container;
	}
	
	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		float paging = ViewConfiguration.get(context).getScaledPagingTouchSlop();

		// The swipe helper gets the display density and the scaled paging slop so its distances
		// follow the screen.
		touchHelper = new SwipeTouchHelper(0, this, density, paging);
		setScrollbarFadingEnabled(true);
	}

	public final void setMaxHeight(int value) {
		maxHeight = value;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A child from XML becomes the container, so ensureContainer adds none; it must be a
		// ViewGroup.
		if (this.getChildCount() > 0)
			container = (ViewGroup)getChildAt(0);
	}

	public final void setListener(ItemRemover listener) {
		this.listener = listener;
	}

	public final void removeNotifications(String pkg, int id) {
		if (container == null) return;

		// The index advances only when nothing is removed, because removing a child shifts the
		// next one into slot i. An id of -1 removes every tagged row of the package.
		for (int i = 0; i < container.getChildCount();) {
			View v = container.getChildAt(i);
			NotificationAction action = (NotificationAction) v.getTag();
			
			if (action != null && pkg.equals(action.getPackageName()) &&
				(id == -1 || id == action.getNotificationId())) {
				container.removeView(v);
			} else {
				i++;
			}
		}
	}
	
	public final boolean addNotification(StatusBarNotification notification, boolean removeExists) {
		
		this.container = ensureContainer();
		
		String pkg = notification.getPackageName();
		int id = notification.getId();
		boolean replaced = false;
		
		// A notification with no contentView adds no row and returns false; with removeExists a
		// row with the same package and id is removed first, so it is replaced rather than
		// doubled.
		if (notification.getNotification().contentView != null) {
			if (removeExists) removeNotifications(pkg, id);
			
			View view = NotificationUtils.getRemoteViews(notification, ensureContainer(), getContext(), textColor);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			
			view.setLayoutParams(params);
			
			NotificationAction action = new NotificationAction();
			action.setPackageName(pkg);
			action.setNotificationId(id);
			action.setClearable(notification.isClearable());
			view.setTag(action);
			action.setContentIntent(notification.getNotification().contentIntent);
			view.setOnClickListener(this);
			// Index 0 puts the newest row at the top.
			container.addView(view, 0);
			replaced = true;
		}
		
		return replaced;
	}
	
	public final void setItemTextColor(int id) {
		if (textColor != id) {
			textColor = id;
			// Existing rows are recoloured; rows added later get textColor when built.
			NotificationUtils.setTextColor(container, textColor);
		}
	}
	
	public final boolean hasNotification(String pkg, int id) {
		if (container == null) return false;
		for (int i = 0; i < container.getChildCount(); i++) {
			View view = container.getChildAt(i);
			NotificationAction action = (NotificationAction)view.getTag();
			if (action.getPackageName().equals(pkg) && action.getNotificationId() == id)
				return true;
		}
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return (touchHelper.onTouchEvent(event) || super.onTouchEvent(event));
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return (touchHelper.onInterceptTouchEvent(event) || super.onInterceptTouchEvent(event));
	}

	@Override
	public boolean canChildBeDismissed(View v) {
		return true;
	}

	@Override
	public View getChildAtPosition(MotionEvent ev) {
		// The scroll offset turns the touch point into content coordinates, matched against each
		// visible row's bounds in the container.
		float x = ev.getX() + this.getScrollX();
		float y = ev.getY() + this.getScrollY();
		
		this.container = ensureContainer();
		
		for (int i = 0; i < this.container.getChildCount(); i++) {
			View v = container.getChildAt(i);
			if (v.getVisibility() != View.VISIBLE) continue;
			if (x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom()) {
				return v;
			}
		}
		return null;
	}

	@Override
	public View getChildContentView(View v) {
		return v;
	}

	@Override
	public void onChildDismissed(final View view) {
		this.container = ensureContainer();

		// The row is removed whatever its flag; only a clearable one is reported to the
		// ItemRemover with its package and id.
		container.removeView(view);

		//callback to remove item
		if (listener != null && view.getTag() != null && view.getTag() instanceof NotificationAction) {
			NotificationAction action = (NotificationAction)view.getTag(); 
			if (action.isClearable())
				listener.removeItemView(this, action.getPackageName(), action.getNotificationId());
		}
	}

	@Override
	public void onBeginDrag(View v) {
		// Keeps parents from taking over the touch stream while a row is dragged; activated gives
		// the row its dragged look until onDragCancelled clears it.
		requestDisallowInterceptTouchEvent(true);
		v.setActivated(true);
	}

	@Override
	public void removeViewInLayout(View view) {
		// Calls to removeViewInLayout on this panel go to the swipe helper's dismissChild with
		// zero velocity instead of removing the view directly.
		touchHelper.dismissChild(view, 0.0F);
	}

	@Override
	public void onClick(View v) {

		NotificationAction action = (NotificationAction)v.getTag();
		
		PendingIntent intent = action.getContentIntent();
		
		if (intent != null) {
			
			try {
				
				KeyguardManager manager = (KeyguardManager)v.getContext()
						.getSystemService(Context.KEYGUARD_SERVICE);
				
				// Without a secure lock the lock screen is dismissed first through KeyguardHelper;
				// with a secure one the intent is sent as is.
				if (!manager.isKeyguardSecure())
					KeyguardHelper.dismissKeyguard();
				
				intent.send();
				
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onDragCancelled(View v) {
		v.setActivated(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSpec = heightMeasureSpec;
		if (maxHeight >= 0) {
			// AT_MOST lets the scroll view be shorter than maxHeight when its content is.
			heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.container = ensureContainer();
	}
}
