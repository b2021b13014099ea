/*
 * Binds the main screen's tab bar and connect icon to the activity and forwards taps on the icon
 * to its onViewClicked handler; unbind clears both fields and detaches the listener, and it may
 * run only once.
 */
package com.solnevo.camera;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnevo.camera.widget.SimpleTabLinearLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Held only so unbind can remove the click listener from the connect icon.
   */
  private View connectView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.mTab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTab'", SimpleTabLinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_connect, "field 'mIvConnect' and method 'onViewClicked'");
    target.mIvConnect = Utils.castView(view, R.id.iv_connect, "field 'mIvConnect'", ImageView.class);
    connectView = view;
    // The listener ignores the clicked view and calls onViewClicked with no arguments, so within
    // this binding that handler serves only the connect icon.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTab = null;
    target.mIvConnect = null;

    // Dropping the listener breaks the reference from the icon back to the activity.
    connectView.setOnClickListener(null);
    connectView = null;
  }
}
