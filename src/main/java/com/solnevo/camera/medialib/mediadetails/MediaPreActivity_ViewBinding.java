/*
 * Binds MediaPreActivity's toolbar view to its mToolbar field and clears it on unbind. The lookup
 * throws if the id is missing or the view is not a Toolbar, and a second unbind throws.
 */
package com.solnevo.camera.medialib.mediadetails;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevo.camera.R;

public class MediaPreActivity_ViewBinding implements Unbinder {
  private MediaPreActivity target;

  public MediaPreActivity_ViewBinding(final MediaPreActivity target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = Utils.castView(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override public void unbind() {
    MediaPreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mToolbar = null;
  }
}
