/*
 * Looks up the back button, title bar, video view, media controller and video container of a video
 * playback screen and stores them in the activity; unbind nulls all five. No click handlers are
 * attached here, so unbind only has fields to clear.
 */
package com.solnevo.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnevo.camera.mediaplayer.UniversalMediaController;
import com.solnevo.camera.mediaplayer.UniversalVideoView;

public class WebVideoPlayActivity_ViewBinding implements Unbinder {
  private WebVideoPlayActivity target;

  @UiThread
  public WebVideoPlayActivity_ViewBinding(WebVideoPlayActivity target) {
    // Roots the search at the window's decor view, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebVideoPlayActivity_ViewBinding(WebVideoPlayActivity target, View source) {
    this.target = target;

    // Any missing id or mismatched type throws at once with the quoted field name, which can leave
    // the activity with only the earlier fields set.
    target.wpBack = Utils.findRequiredViewAsType(source, R.id.wp_back, "field 'wpBack'", ImageView.class);
    target.atitleRelalayout = Utils.findRequiredViewAsType(source, R.id.wp_title_layout, "field 'atitleRelalayout'", RelativeLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.wp_videoView, "field 'mVideoView'", UniversalVideoView.class);
    target.mMediaController = Utils.findRequiredViewAsType(source, R.id.wp_media_controller, "field 'mMediaController'", UniversalMediaController.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.wp_video_layout, "field 'mVideoLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebVideoPlayActivity target = this.target;
    // Calling unbind twice fails here, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wpBack = null;
    target.atitleRelalayout = null;
    target.mVideoView = null;
    target.mMediaController = null;
    target.mVideoLayout = null;
  }
}
