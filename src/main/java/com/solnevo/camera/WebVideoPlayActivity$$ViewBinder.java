/*
 * Binds the five views the video player screen uses. bind looks up each id in the source and
 * assigns the cast view to the matching activity field, and unbind sets all five fields back to
 * null.
 */
package com.solnevo.camera;

import android.view.View;

import butterknife.ButterKnife;

public class WebVideoPlayActivity$$ViewBinder<T extends com.solnevo.camera.WebVideoPlayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent, so every id here
    // must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.wp_back, "field 'wpBack'");
    target.wpBack = finder.castView(view, R.id.wp_back, "field 'wpBack'");
    view = finder.findRequiredView(source, R.id.wp_title_layout, "field 'atitleRelalayout'");
    target.atitleRelalayout = finder.castView(view, R.id.wp_title_layout, "field 'atitleRelalayout'");
    view = finder.findRequiredView(source, R.id.wp_videoView, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.wp_videoView, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.wp_media_controller, "field 'mMediaController'");
    target.mMediaController = finder.castView(view, R.id.wp_media_controller, "field 'mMediaController'");
    view = finder.findRequiredView(source, R.id.wp_video_layout, "field 'mVideoLayout'");
    target.mVideoLayout = finder.castView(view, R.id.wp_video_layout, "field 'mVideoLayout'");
  }

  @Override
  public void unbind(T target) {
    target.wpBack = null;
    target.atitleRelalayout = null;
    target.mVideoView = null;
    target.mMediaController = null;
    target.mVideoLayout = null;
  }
}
