package com.solnevo.camera.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevo.camera.R;

public class PreferenceFragment$$ViewBinder<T extends PreferenceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTvVersion = finder.castView((View)(finder.findRequiredView(source, R.id.tv_version, "field 'mTvVersion'")), R.id.tv_version, "field 'mTvVersion'");
    View view;
    view = (View)(finder.findRequiredView(source, R.id.sub_use, "field 'mSubUse' and method 'onViewClicked'"));
    target.mSubUse = finder.castView(view, R.id.sub_use, "field 'mSubUse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });

    target.mAccountItemView = (View)(finder.findRequiredView(source, R.id.myAccountItemView, "field 'mAccountItemView'"));
    target.mDvListItemView = (View)(finder.findRequiredView(source, R.id.myDvListItemView, "field 'mDvListItemView'"));
    target.mDvEventItemView = (View)(finder.findRequiredView(source, R.id.myDvEventItemView, "field 'mDvEventItemView'"));
  }
  @Override
  public void unbind(final T target) {
    target.mTvVersion = null;
    target.mSubUse = null;
    target.mAccountItemView = null;
    target.mDvListItemView = null;
    target.mDvEventItemView = null;
  }
}
