/*
 * Connects a list item's views to the fields of ImageEditObjAdapter.ViewHolder and clears them
 * again. The constructor looks each id up under the given root and assigns it, and unbind nulls
 * those fields.
 */
package com.solnevo.camera.ImageEditLib;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevo.camera.R;

public class ImageEditObjAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImageEditObjAdapter.ViewHolder target;

  public ImageEditObjAdapter$ViewHolder_ViewBinding(final ImageEditObjAdapter.ViewHolder target, View source) {
    this.target = target;
    View view;
    // findRequiredView throws if the id is absent under source, and castView throws if the view
    // has another type, so a layout mismatch fails here.
    view = Utils.findRequiredView(source, R.id.iv_bg, "field 'iv_bg'");
    target.iv_bg = Utils.castView(view, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.v_select_rect, "field 'v_select_rect'");
    target.v_select_rect = view;
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = Utils.castView(view, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override public void unbind() {
    ImageEditObjAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.iv_bg = null;
    target.v_select_rect = null;
    target.tv_title = null;
  }
}
