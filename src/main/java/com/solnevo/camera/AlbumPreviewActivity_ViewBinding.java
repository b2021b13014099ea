/*
 * Wires an album preview screen. The constructor finds the toolbar, the pager and two image
 * buttons under a root view, stores them in the activity, and attaches click listeners that
 * forward to the activity's delete and edit handlers. unbind reverses this by clearing the fields
 * and detaching both listeners, and it may run only once per instance.
 */
package com.solnevo.camera;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AlbumPreviewActivity_ViewBinding implements Unbinder {
  private AlbumPreviewActivity target;

  /**
   * Kept only so unbind can detach the listener set on the delete icon; editView does the same for
   * the edit icon.
   */
  private View deleteView;

  private View editView;

  @UiThread
  public AlbumPreviewActivity_ViewBinding(AlbumPreviewActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumPreviewActivity_ViewBinding(final AlbumPreviewActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mVpager = Utils.findRequiredViewAsType(source, R.id.vpager, "field 'mVpager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete' and method 'onViewClicked'");
    target.mIvDelete = Utils.castView(view, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    deleteView = view;
    // The debouncing listener filters rapid repeat taps before doClick runs; it captures target,
    // which is why the parameter is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'mIvEdit' and method 'onImageEditClick'");
    target.mIvEdit = Utils.castView(view, R.id.iv_edit, "field 'mIvEdit'", ImageView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageEditClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mVpager = null;
    target.mIvDelete = null;
    target.mIvEdit = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
    editView.setOnClickListener(null);
    editView = null;
  }
}
