/*
 * Adds an overscroll rebound to HorizontalScrollView by hooking onTouchEvent before the original
 * runs. At either scroll end, a drag shifts the first child's layout horizontally, and release
 * animates it back. preX holds the last x, with -1 meaning unknown, and normal holds the saved
 * bounds.
 */
package com.nortetia.xposed.classHook;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public class HScrollViewHook extends XC_MethodHook {

    private View inner;
    private float preX;
    /**
     * Empty means the child is at its normal place. It is filled on the first displacing move and
     * emptied after the rebound.
     */
    private Rect normal = new Rect();

    private void animation() {
        // 开启移动动画
        TranslateAnimation rebound = new TranslateAnimation(inner.getLeft() - normal.left, 0, 0, 0);
        rebound.setDuration(50);
        inner.setAnimation(rebound);
        // The offset was captured before this layout call, so the child appears to slide from its
        // dragged position back home.
        inner.layout(normal.left, normal.top, normal.right, normal.bottom);
        normal.setEmpty();
    }

    private void commOnTouchEvent(MotionEvent ev, HorizontalScrollView hScrollView) {
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                preX = ev.getX();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                preX = -1;
                // 手指回弹
                if (isNeedAnimation()) {
                    animation();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // 移动
                float nowX = ev.getX();
                if (preX == -1) {
                    preX = nowX;
                    break;
                }
                // 实时显示
                int deltaX = (int) (preX - nowX);
                preX = nowX;
                // Example: preX 200 and nowX 230 give deltaX -30, so the child shifts right by 30,
                // following the finger.
                if (isNeedMove(hScrollView)) {
                    // 保存正常的布局位置
                    if (normal.isEmpty()) {
                        // Saved only once per drag, so the rebound returns to the original
                        // position, not an intermediate one.
                        normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
                    }
                    // 移动布局
                    inner.layout(inner.getLeft() - deltaX, inner.getTop(), inner.getRight() - deltaX, inner.getBottom());
                }
                break;
        }
    }

    public static void init(Class cls) {
        try {
            XposedHelpers.findAndHookMethod(cls, "onTouchEvent", MotionEvent.class, new HScrollViewHook());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否需要动画效果
     */
    private boolean isNeedAnimation() {
        return !normal.isEmpty();
    }

    // 判断是否需要移动距离
    private boolean isNeedMove(HorizontalScrollView hScrollView) {
        int itemWidth = inner.getMeasuredWidth();
        int scrollViewWidth = hScrollView.getWidth();
        int scrollX = hScrollView.getScrollX();
        // offset is the maximum scroll. Example: child 1200 wide, view 1000 wide gives offset 200,
        // so dragging moves the child only at scrollX 0 or 200.
        int offset = itemWidth - scrollViewWidth;

        // 判断是否移到最左边或最右边
        return scrollX == 0 || offset == scrollX;
    }

    @Override
    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
        HorizontalScrollView hScrollView = (HorizontalScrollView) param.thisObject;
        // Each hooked view moves its own child.
        if (hScrollView.getChildCount() > 0) {
            inner = hScrollView.getChildAt(0);
        }
        // Only a child wider than the view, which can scroll, is handled. No result is set, so the
        // original onTouchEvent still runs.
        if (inner != null && inner.getWidth() > hScrollView.getWidth()) {
            commOnTouchEvent((MotionEvent) param.args[0], hScrollView);
        }
    }
}
