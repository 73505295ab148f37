/*
 * Replaces the swipe-to-dismiss logic of the system UI's SwipeHelper, but only for instances built
 * for the recents scroll view. A constructor hook builds a SwipeTouchHelper from the constructor
 * arguments and attaches it to the SwipeHelper as the extra field "swipeHelper". Each later method
 * hook reads that field back and, when it is set, forwards the call and supplies a result so the
 * original body is skipped. Instances without the field run their own code unchanged. HelpCallBack
 * routes the helper's callbacks back to the scroll view through reflection.
 */
package com.nortetia.xposed.classHook;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.nortetia.util2.SwipeDismissCallback;
import com.nortetia.util2.SwipeTouchHelper;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

public class SwipeHelperHook {
	/**
	 * Must be given the system UI's class loader. The two findClass calls sit outside any try, so
	 * a missing class aborts the whole setup. Each hook below is installed in its own try, so one
	 * absent method does not stop the rest.
	 */
	public static void init(ClassLoader classLoader)
	{
		final Class<?> classSH = XposedHelpers.findClass("com.android.systemui.SwipeHelper", classLoader);
		final Class<?> rsv = XposedHelpers.findClass("com.android.systemui.recent.RecentsPanelView.RecentsScrollView", classLoader);
		try{
			XposedBridge.hookAllConstructors(classSH, new XC_MethodHook() {
				protected final void afterHookedMethod(MethodHookParam param) {
					// The second constructor argument is the callback owner, and only a recents
					// scroll view or a subclass of it gets a replacement helper; every other
					// SwipeHelper keeps its stock behaviour.
					if (rsv.isAssignableFrom(param.args[1].getClass())) {
					// Constructor arguments are read by position: args[0] as an Integer, args[1]
					// as the callback owner, and args[2] and args[3] as Floats, in the order the
					// SwipeTouchHelper constructor takes them.
					SwipeTouchHelper swipeHelper = new SwipeTouchHelper((Integer)param.args[0], new HelpCallBack(param.args[1]), (Float)param.args[2], (Float)param.args[3]);
						// This extra field is the only link between a SwipeHelper and its
						// replacement, and every hook below looks it up by this exact key.
						XposedHelpers.setAdditionalInstanceField(param.thisObject, "swipeHelper", swipeHelper);
					}
				}
			});
		}catch(Throwable t)
		{
			t.printStackTrace();
		}

		try {
			XposedHelpers.findAndHookMethod(classSH, "setDensityScale", new Object[]{Float.TYPE, new XC_MethodHook() {
				@Override
				protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
					SwipeTouchHelper swipeHelper = (SwipeTouchHelper) XposedHelpers.getAdditionalInstanceField(param.thisObject, "swipeHelper");
					if (swipeHelper != null) {
						swipeHelper.setDensityScale((Float) param.args[0]);
						// Setting a result, even null, stops the original setter from running, so
						// only the replacement receives the new value; the same pattern is used
						// for every void method below.
						param.setResult(null);
					}
				}
			}});
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			XposedHelpers.findAndHookMethod(classSH, "setMinAlpha", new Object[]{Float.TYPE, new XC_MethodHook() {
				@Override
				protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
					SwipeTouchHelper swipeHelper = (SwipeTouchHelper) XposedHelpers.getAdditionalInstanceField(param.thisObject, "swipeHelper");
					if (swipeHelper != null) {
						swipeHelper.setMinAlpha((Float) param.args[0]);
						param.setResult(null);
					}
				}
			}});
		} catch (Throwable e) {
			e.printStackTrace();
		}


		// Unlike the other hooks, this one neither checks for an attached helper nor sets a
		// result. The static helper runs for every SwipeHelper, and the original method still
		// executes after it.
		try{
			XposedHelpers.findAndHookMethod(classSH, "invalidateGlobalRegion", new Object[] {View.class, new XC_MethodHook() {
				@Override
				protected void beforeHookedMethod(MethodHookParam param)
				throws Throwable
				{
					SwipeTouchHelper.invalidateGlobalRegion((View)param.args[0]);
				}
			}});
		}catch (Throwable e){e.printStackTrace();}

		try{
			// The two-argument overload calls a no-argument static variant, so the passed view and
			// RectF are not used here; the original method still runs afterwards.
			XposedHelpers.findAndHookMethod(classSH, "invalidateGlobalRegion", new Object[] { View.class, RectF.class, new XC_MethodHook() {
				@Override
				protected void beforeHookedMethod(MethodHookParam param)
				throws Throwable
				{
					SwipeTouchHelper.invalidateGlobalRegion();
				}
			}});
		}catch (Throwable e){e.printStackTrace();}

		try{
			XposedHelpers.findAndHookMethod(classSH, "onInterceptTouchEvent", new Object[] { MotionEvent.class, new XC_MethodHook() {
				@Override
				protected void beforeHookedMethod(MethodHookParam param)
				throws Throwable
				{
					SwipeTouchHelper swipeHelper = (SwipeTouchHelper)XposedHelpers.getAdditionalInstanceField(param.thisObject, "swipeHelper");
					if (swipeHelper != null) {
						// The replacement's boolean becomes the method's result, so it alone
						// decides whether the touch stream is intercepted; onTouchEvent below
						// works the same way.
						param.setResult(Boolean.valueOf(swipeHelper.onInterceptTouchEvent((MotionEvent)param.args[0])));
					}
				}
			}});
		}catch (Throwable e){e.printStackTrace();}

		try{
			XposedHelpers.findAndHookMethod(classSH, "dismissChild", new Object[] { View.class, Float.TYPE, new XC_MethodHook() {
				@Override
				protected void beforeHookedMethod(MethodHookParam param)
				throws Throwable
				{
					SwipeTouchHelper swipeHelper = (SwipeTouchHelper)XposedHelpers.getAdditionalInstanceField(param.thisObject, "swipeHelper");
					if (swipeHelper != null) {
						swipeHelper.dismissChild((View)param.args[0], (Float)param.args[1]);
						param.setResult(null);
					}
				}
			}});
		}catch (Throwable e){e.printStackTrace();}


		try{
			XposedHelpers.findAndHookMethod(classSH, "snapChild", new Object[] { View.class, Float.TYPE, new XC_MethodHook() {
				@Override
				protected void beforeHookedMethod(MethodHookParam param)
				throws Throwable
				{
					SwipeTouchHelper swipeHelper = (SwipeTouchHelper)XposedHelpers.getAdditionalInstanceField(param.thisObject, "swipeHelper");
					if (swipeHelper != null) {
						View view = (View)param.args[0];
						float velocity = ((Float)param.args[1]).floatValue();
						swipeHelper.snapChild(view);
						param.setResult(null);
					}
				}
			}});
		}catch (Throwable e){e.printStackTrace();}


		try{
			XposedHelpers.findAndHookMethod(classSH, "onTouchEvent", new Object[] { MotionEvent.class, new XC_MethodHook() {
				@Override
				protected void beforeHookedMethod(MethodHookParam param)
				throws Throwable
				{
					SwipeTouchHelper swipeHelper = (SwipeTouchHelper)XposedHelpers.getAdditionalInstanceField(param.thisObject, "swipeHelper");
					if (swipeHelper != null) {
						param.setResult(Boolean.valueOf(swipeHelper.onTouchEvent((MotionEvent)param.args[0])));
					}
				}
			}});
		}catch (Throwable e){e.printStackTrace();}

		try{
			XposedHelpers.findAndHookMethod(classSH, "setLongPressListener", new Object[] { View.OnLongClickListener.class, new XC_MethodHook() {
				@Override
				protected void beforeHookedMethod(MethodHookParam param)
				throws Throwable
				{
					SwipeTouchHelper swipeHelper = (SwipeTouchHelper)XposedHelpers.getAdditionalInstanceField(param.thisObject, "swipeHelper");
					if (swipeHelper != null) {
						// Registering the listener and removing the callback both go to the
						// replacement when one exists, which keeps them on the same object.
						swipeHelper.setLongPressListener((View.OnLongClickListener)param.args[0]);
						param.setResult(null);
					}
				}
			}});
		}catch (Throwable e){e.printStackTrace();}

		try{
			XposedHelpers.findAndHookMethod(classSH, "removeLongPressCallback", new Object[] { new XC_MethodHook() {
				@Override
				protected void beforeHookedMethod(MethodHookParam param)
				throws Throwable
				{
					SwipeTouchHelper swipeHelper = (SwipeTouchHelper)XposedHelpers.getAdditionalInstanceField(param.thisObject, "swipeHelper");
					if (swipeHelper != null) {
						swipeHelper.removeLongPressCallback();
						param.setResult(null);
					}
				}
			}});
		}catch (	Throwable e){e.printStackTrace();}
	}

	/**
	 * Adapts the scroll view to SwipeDismissCallback by calling its methods of the same name
	 * reflectively, so the scroll view's class need not implement the interface. Each target is
	 * resolved by name and argument at run time, so a missing method only shows up when the helper
	 * first calls it.
	 */
	public static class HelpCallBack implements SwipeDismissCallback {
		  private Object thisObject;

		  public HelpCallBack(Object thisObject) {
		    this.thisObject = thisObject;
		  }

		  public boolean canChildBeDismissed(View view)
		  {
		    return ((Boolean)XposedHelpers.callMethod(this.thisObject, "canChildBeDismissed", new Object [] {view})).booleanValue();
		  }

		  public View getChildAtPosition(MotionEvent event)
		  {
		    return (View)XposedHelpers.callMethod(this.thisObject, "getChildAtPosition", new Object [] {event});
		  }

		  public View getChildContentView(View view)
		  {
		    return (View)XposedHelpers.callMethod(this.thisObject, "getChildContentView", new Object[] { view });
		  }

		  public void onBeginDrag(View view)
		  {
		    XposedHelpers.callMethod(this.thisObject, "onBeginDrag", new Object[] { view });
		  }

		  public void onChildDismissed(View view)
		  {
		    XposedHelpers.callMethod(this.thisObject, "onChildDismissed", new Object[] { view });
		  }

		  public void onDragCancelled(View view)
		  {
		    XposedHelpers.callMethod(this.thisObject, "onDragCancelled", new Object[] { view });
		  }
		}
}
