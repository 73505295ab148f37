/*
 * Text field whose clear icon appears at the right edge only while it has focus and holds text,
 * and which empties itself when a touch is released over that icon. The view listens to its own
 * focus and text changes, and both routes call updateClearIcon to set or remove the icon.
 */
package com.nortetia.flymeTools.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.nortetia.flymeTools.R;

/**
 * 自定义文本框，添加清除按钮
 */
public class ClearEditText extends EditText implements
		TextWatcher, View.OnFocusChangeListener {

	private Drawable clearIcon;
	
	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// An icon given as the right drawable in XML is kept; otherwise the built-in cancel image
		// is used. Bounds must be set because setCompoundDrawables, unlike its intrinsic-bounds
		// variant, draws with the bounds as given.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null)
			clearIcon = getResources().getDrawable(R.drawable.progress_cancel_btn);
		clearIcon.setBounds(0, 0,
				clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		updateClearIcon(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCompoundDrawables()[2] != null) {
			// The hit zone is the icon's width just left of the right padding: with width 300,
			// padding 10 and a 40 px icon, x must lie between 260 and 290.
			boolean touchable = event.getX() > (getWidth()
					- getPaddingRight() - clearIcon.getIntrinsicWidth())
					&& (event.getX() < ((getWidth() - getPaddingRight())));
			if (event.getAction() == MotionEvent.ACTION_UP && touchable){
				this.setText("");
			}
		}
		// The event goes on to EditText in every case, the clearing tap included.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus){
			updateClearIcon(getText().length() > 0);
		}
		else {
			updateClearIcon(false);
		}
	}

	/**
	 * true sets the icon, false removes it; the other three compound drawables are passed back
	 * unchanged.
	 */
	private void updateClearIcon(boolean empty){
		Drawable right = empty ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
			getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start,
		int before, int count) {
		updateClearIcon(hasFocus() && s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
		int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
