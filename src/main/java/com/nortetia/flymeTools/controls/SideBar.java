/*
 * Vertical index strip that draws A to Z and # in equal slots and turns touches into letter picks.
 * dispatchTouchEvent maps the touch height to a slot; whenever that slot changes to a valid one,
 * the letter goes to the LetterTouchListener and the hint TextView and is marked for onDraw to
 * highlight. Releasing the touch clears the pressed background, highlight and hint.
 */
package com.nortetia.flymeTools.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nortetia.flymeTools.R;
import com.nortetia.util2.DensityUtils;

/**
 * 右侧滑动索引条
 */
public class SideBar extends View {
    /**
     * Slot order on screen, top to bottom; the touch mapping and onDraw both divide the height by
     * its length.
     */
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private LetterTouchListener listener;
    private TextView hintView;
    /**
     * -1 means no letter is highlighted.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context) {
        super(context);
    }

    public final void setHintView(TextView view) {
        this.hintView = view;
    }

    public final void setListener(LetterTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        // Compared below so a finger moving within one slot reports its letter only once.
        int oldIndex = selectedIndex;
        LetterTouchListener listener = this.listener;
        // The slot comes from the touch y. For example, with height 540 and y = 100, 100/540*27 =
        // 5, which is "F". Touches outside give an out-of-range letterIndex, which is rejected below.
        final int letterIndex = (int) (y / getHeight() * LETTERS.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
                // Release drops the pressed background and highlight; every other action, moves
                // included, shows the pressed background.
                setBackground(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundResource(R.drawable.sidebar_background);
                if (oldIndex != letterIndex && letterIndex >= 0 && letterIndex < LETTERS.length) {
                    if (listener != null) {
                        listener.onLetterTouched(LETTERS[letterIndex]);
                    }
                    if (hintView != null) {
                        hintView.setText(LETTERS[letterIndex]);
                        hintView.setVisibility(View.VISIBLE);
                    }
                    selectedIndex = letterIndex;
                    invalidate();
                }
                break;
        }
        // Returning true for every action keeps the later moves and the release coming to this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer slot height: height 540 gives 20, so letter i sits on baseline 20 × (i + 1), "A"
        // at 20 and "#" at 540.
        int singleHeight = height / LETTERS.length;

        // The paint is reset after each letter, so colour, typeface, antialiasing and size are set
        // again each pass and the highlight does not carry over.
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtils.dpToPx(getContext(), 10));
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // Centres the letter: half the width minus half its measured text width.
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            paint.reset();
        }

    }

}
