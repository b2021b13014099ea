/*
 * Turns the views declared inside it into equal-width tabs and tracks which one is selected. After
 * inflation, each child is moved into a centered, clickable wrapper of weight 1 tagged with the
 * child's id. A tap on a wrapper reads that tag and selects the matching child, calling the
 * TabSelectListener. Selection state is set on the original children kept in mViews, while hiding
 * acts on the wrappers.
 */
package com.solnevo.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SimpleTabLinearLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * The original children in declaration order; the indexes used by setSelectTabForIndex and
	 * getIndexForID refer to this list.
	 */
	private List<View> mViews;
	private TabSelectListener mListener;
	private boolean mEnable = true;
	private int mIndex;

	public SimpleTabLinearLayout(Context context) {
		super(context);
	}

	public SimpleTabLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Touch blocking uses this flag rather than isEnabled, and the children receive the same
		// enabled state.
		this.mEnable = enabled;
		for (View v : mViews) {
			v.setEnabled(enabled);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false when disabled stops touches before any wrapper sees them, so taps cannot
		// change the tab.
		if (mEnable) {
			return super.dispatchTouchEvent(ev);
		} else {
			return false;
		}
	}

	private void init() {
		mViews = new ArrayList<>();
		for (int pos = 0; pos < getChildCount(); pos++) {
			View child = getChildAt(pos);
			mViews.add(child);
		}
		// Children are removed before being re-added because a view can have only one parent, and
		// each needs a new wrapper as parent.
		removeAllViews();
		for (View child : mViews) {
			LinearLayout itemLayout = new LinearLayout(getContext());
			LayoutParams layoutParams = new LayoutParams(0, LayoutParams
					.WRAP_CONTENT);
			layoutParams.weight = 1;
			itemLayout.setLayoutParams(layoutParams);
			itemLayout.addView(child);
			itemLayout.setClickable(true);
			itemLayout.setOnClickListener(this);
			itemLayout.setGravity(Gravity.CENTER);
			// The tag is the boxed child id, which onClick casts back and setTabVisibility looks
			// up with findViewWithTag.
			itemLayout.setTag(child.getId());
			addView(itemLayout);
		}
	}

	public void setSelectTab(int id) {
		setSelectTab(id, true);
	}

	public void setSelectTabForIndex(int index) {
		for (int pos = 0; pos < mViews.size(); pos++) {
			View v = mViews.get(pos);
			// Unlike setSelectTab, this always notifies the listener; an index out of range leaves
			// every tab deselected.
			boolean select = (index == pos);
			if (select) {
				if (mListener != null) {
					mListener.onTabSelect(v);
				}
			}
			v.setSelected(select);
		}
	}

	public void setTabVisibility(int id, boolean visibility) {
		// Finds the wrapper, not the child, so hiding removes the tab's whole slot and the other
		// tabs share the width.
		View find = findViewWithTag(id);
		if (find != null) {
			find.setVisibility(visibility ? VISIBLE : GONE);
		}
	}

	/**
	 * 设置某个选项卡被选中
	 *
	 * @param id     选项卡的唯一ID
	 * @param notify 是否回调事件
	 */
	public void setSelectTab(int id, boolean notify) {
		for (int pos = 0; pos < mViews.size(); pos++) {
			View v = mViews.get(pos);
			boolean select = (v != null && id == v.getId());
			// The listener runs before this view and the later views get their new selected state.
			// If no child has the id, every tab ends up deselected.
			if (select && mListener != null && notify) {
				mListener.onTabSelect(v);
			}
			v.setSelected(select);
		}
	}

	public void setTabSelectListener(TabSelectListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Wrapping must wait until inflation has added the children; mViews exists only from this
		// point.
		init();
	}

	public int getIndexForID(int id) {
		for (int pos = 0; pos < mViews.size(); pos++) {
			View v = mViews.get(pos);
			if (null != v && v.getId() == id) {
				return pos;
			}
		}
		// An unknown id also returns 0, the same as the first tab.
		return 0;
	}

	@Override
	public void onClick(View v) {
		setSelectTab((int) v.getTag());
	}

	public static interface TabSelectListener {
		/**
		 * 选项卡被选中
		 */
		void onTabSelect(View v);
	}
}
