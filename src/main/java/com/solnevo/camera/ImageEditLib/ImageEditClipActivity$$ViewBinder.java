/*
 * Binds the clip screen's toolbar, crop view, size label and two image buttons to the activity's
 * fields, and sends clicks on both buttons to onViewClicked. The clicks go through ButterKnife's
 * DebouncingOnClickListener, which drops taps that come in rapid succession. unbind clears only
 * the fields.
 */
package com.solnevo.camera.ImageEditLib;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevo.camera.R;
import com.yalantis.ucrop.view.UCropView;

public class ImageEditClipActivity$$ViewBinder<T extends ImageEditClipActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mUcvCover = (UCropView) finder.castView((View) finder.findRequiredView(source, R.id.ucv_cover, "field 'mUcvCover'"), R.id.ucv_cover, "field 'mUcvCover'");
        target.mTvSize = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_size, "field 'mTvSize'"), R.id.tv_size, "field 'mTvSize'");
        // view is reused for both buttons: the looked-up view gets the click listener, and its
        // cast result goes into the field.
        View view;
        view = (View) finder.findRequiredView(source, R.id.iv_cancel, "field 'mIvCancel' and method 'onViewClicked'");
        target.mIvCancel = (ImageView) finder.castView(view, R.id.iv_cancel, "field 'mIvCancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Both buttons share this handler, which tells them apart by the clicked view's
                // id.
                target.onViewClicked(clickedView);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_done, "field 'mIvDone' and method 'onViewClicked'");
        target.mIvDone = (ImageView) finder.castView(view, R.id.iv_done, "field 'mIvDone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    /**
     * Only the fields are nulled; the click listeners stay attached to the views.
     */
    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mUcvCover = null;
        target.mTvSize = null;
        target.mIvCancel = null;
        target.mIvDone = null;
    }
}
