/*
 * Looks up the fragment's refresh layout, list, empty view and bottom bar in the given root and
 * stores them in its fields, then routes clicks on the download and delete buttons to the
 * fragment's onClick. unbind nulls the four fields and the target but leaves both click listeners
 * on their views.
 */
package com.solnevo.camera.medialib.medialist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevo.camera.R;

public class MediaListFragment_ViewBinding implements Unbinder {
  private MediaListFragment target;

  public MediaListFragment_ViewBinding(final MediaListFragment target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = Utils.castView(view, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = Utils.castView(view, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    // The empty view and bottom bar are stored as plain View, so no cast check applies to them.
    target.mEmptyView = view;
    view = Utils.findRequiredView(source, R.id.fl_toolbar, "field 'mBottomView'");
    target.mBottomView = view;
    // Both buttons share one onClick, so the fragment must tell them apart by the clicked view's
    // id; the debouncing listener suppresses rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.ib_download, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_delete, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind() {
    MediaListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mBottomView = null;
  }
}
