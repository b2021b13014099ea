/*
 * Adds a switch to a ViewPager that, when off, makes it ignore touches for both intercepting and
 * handling. Swiping then cannot change pages, while calls such as setCurrentItem still can.
 */
package com.solnevo.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SimpleViewPager extends ViewPager {
	private boolean scrollble = true;
	public SimpleViewPager(Context context) {
		super(context);
	}

	public SimpleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollble) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scrollble) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}
}
