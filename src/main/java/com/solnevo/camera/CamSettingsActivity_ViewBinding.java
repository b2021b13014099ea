/*
 * Finds the toolbar and the settings RecyclerView under a root view and assigns them to the
 * activity; unbind nulls both and throws if it runs a second time. No listeners are attached, so
 * nothing else needs releasing.
 */
package com.solnevo.camera;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CamSettingsActivity_ViewBinding implements Unbinder {
  private CamSettingsActivity target;

  @UiThread
  public CamSettingsActivity_ViewBinding(CamSettingsActivity target) {
    // Because the root is the decor view, setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CamSettingsActivity_ViewBinding(CamSettingsActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRlvList = Utils.findRequiredViewAsType(source, R.id.rlv_list, "field 'mRlvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CamSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRlvList = null;
  }
}
