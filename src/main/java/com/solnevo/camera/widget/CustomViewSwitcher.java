/*
 * A FrameLayout that shows one child at a time and hides the rest; once inflated from XML it shows
 * the first child.
 */
package com.solnevo.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class CustomViewSwitcher extends FrameLayout {

    public CustomViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewSwitcher(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hideAllChildView();
        switchChildView(0);
    }

    /**
     * With no children this does nothing. An index outside the children makes getChildAt return
     * null, so every child stays hidden.
     */
    public void switchChildView(int index) {
        if (getChildCount() == 0) return;

        hideAllChildView();
        View child = getChildAt(index);
        if (child != null) {
            child.setVisibility(View.VISIBLE);
        }
    }

    private void hideAllChildView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.setVisibility(View.GONE);
            }
        }
    }

}
