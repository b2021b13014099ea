/*
 * Looks up the fragment's version label, a PreferenceSubWidget whose clicks go to onViewClicked,
 * and three item views by id in the given root, and stores them in the fragment's fields. Lookups
 * fail at bind time when an id is missing; unbind nulls all five fields and the target.
 */
package com.solnevo.camera.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevo.camera.R;

public class PreferenceFragment_ViewBinding implements Unbinder {
  private PreferenceFragment target;

  public PreferenceFragment_ViewBinding(final PreferenceFragment target, View source) {
    this.target = target;
    target.mTvVersion = Utils.castView((View)(Utils.findRequiredView(source, R.id.tv_version, "field 'mTvVersion'")), R.id.tv_version, "field 'mTvVersion'", TextView.class);
    View view;
    // One looked-up view is both the field and the click source, so onViewClicked receives the
    // mSubUse view itself.
    view = (View)(Utils.findRequiredView(source, R.id.sub_use, "field 'mSubUse' and method 'onViewClicked'"));
    target.mSubUse = Utils.castView(view, R.id.sub_use, "field 'mSubUse'", PreferenceSubWidget.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });

    // These three are kept as plain View with no type check.
    target.mAccountItemView = (View)(Utils.findRequiredView(source, R.id.myAccountItemView, "field 'mAccountItemView'"));
    target.mDvListItemView = (View)(Utils.findRequiredView(source, R.id.myDvListItemView, "field 'mDvListItemView'"));
    target.mDvEventItemView = (View)(Utils.findRequiredView(source, R.id.myDvEventItemView, "field 'mDvEventItemView'"));
  }
  @Override
  public void unbind() {
    PreferenceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws because the target is already cleared; the click listener stays on
    // its view.
    this.target = null;
    target.mTvVersion = null;
    target.mSubUse = null;
    target.mAccountItemView = null;
    target.mDvListItemView = null;
    target.mDvEventItemView = null;
  }
}
