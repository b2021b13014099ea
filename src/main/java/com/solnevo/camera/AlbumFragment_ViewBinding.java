/*
 * Looks up the tab strip and view pager inside a fragment's view and stores them in the fragment's
 * fields, and unbind later clears them. Both views are required, so a layout missing either id
 * makes construction throw.
 */
package com.solnevo.camera;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class AlbumFragment_ViewBinding implements Unbinder {
  private AlbumFragment target;

  @UiThread
  public AlbumFragment_ViewBinding(AlbumFragment target, View source) {
    this.target = target;

    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", TabLayout.class);
    target.mVpager = Utils.findRequiredViewAsType(source, R.id.vpager, "field 'mVpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumFragment target = this.target;
    // A second unbind finds the target already nulled and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTablayout = null;
    target.mVpager = null;
  }
}
