/*
 * Connects ImageEditEffectActivity to its layout. bind looks up each view by id, casts it and
 * stores it in the matching activity field, and unbind clears those fields. Each lookup is given a
 * description of the field and method it serves, so a missing view can be reported by name.
 */
package com.solnevo.camera.ImageEditLib;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevo.camera.R;

public class ImageEditEffectActivity$$ViewBinder<T extends com.solnevo.camera.ImageEditLib.ImageEditEffectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.iv_cover, "field 'mIvCover'");
        target.mIvCover = finder.castView(view, R.id.iv_cover, "field 'mIvCover'");
        view = finder.findRequiredView(source, R.id.sb_seekbar, "field 'mSbSeekbar'");
        target.mSbSeekbar = finder.castView(view, R.id.sb_seekbar, "field 'mSbSeekbar'");
        view = finder.findRequiredView(source, R.id.iv_cancel, "field 'mIvCancel' and method 'onViewClicked'");
        target.mIvCancel = finder.castView(view, R.id.iv_cancel, "field 'mIvCancel'");
        // Cancel and done both go to onViewClicked through a debouncing listener, and the activity
        // tells them apart by the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_done, "field 'mIvDone' and method 'onViewClicked'");
        target.mIvDone = finder.castView(view, R.id.iv_done, "field 'mIvDone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to the views, so it must not use them
        // after unbind.
        target.mToolbar = null;
        target.mIvCover = null;
        target.mSbSeekbar = null;
        target.mIvCancel = null;
        target.mIvDone = null;
    }
}
