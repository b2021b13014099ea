/*
 * Binds MediaPreSJ8ProFragment's pager field and routes clicks on the delete button to its
 * onClick. unbind nulls the pager field and may run only once; a second call throws. A missing or
 * mistyped view makes the constructor throw.
 */
package com.solnevo.camera.medialib.mediadetails;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevo.camera.R;

public class MediaPreSJ8ProFragment_ViewBinding implements Unbinder {
  private MediaPreSJ8ProFragment target;

  public MediaPreSJ8ProFragment_ViewBinding(final MediaPreSJ8ProFragment target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = Utils.castView(view, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ib_delete, "method 'onClick'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so one quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    MediaPreSJ8ProFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mViewPager = null;
  }
}
