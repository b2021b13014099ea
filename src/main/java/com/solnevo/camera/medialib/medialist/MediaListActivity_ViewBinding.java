/*
 * Looks up the toolbar and view pager by id in the given root view and stores them in the
 * activity's fields; unbind nulls both fields and drops the target. All lookups happen in the
 * constructor, and unbind works only once per binding.
 */
package com.solnevo.camera.medialib.medialist;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevo.camera.R;
import com.solnevo.camera.widget.SimpleViewPager;

public class MediaListActivity_ViewBinding implements Unbinder {
  private MediaListActivity target;

  public MediaListActivity_ViewBinding(final MediaListActivity target, View source) {
    this.target = target;
    View view;
    // findRequiredView throws when the id is absent from source, with a message naming the field,
    // so the layout must contain both ids.
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) Utils.castView(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (SimpleViewPager) Utils.castView(view, R.id.viewpager, "field 'mViewPager'", SimpleViewPager.class);
  }

  @Override
  public void unbind() {
    MediaListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mToolbar = null;
    target.mViewPager = null;
  }
}
