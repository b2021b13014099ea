package com.solnevo.camera.medialib.mediadetails;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevo.camera.R;

public class MediaPreActivity$$ViewBinder<T extends com.solnevo.camera.medialib.mediadetails.MediaPreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
  }
}
