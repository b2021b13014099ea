/*
 * Wires the four views of the image-edit screen into the activity's package-visible fields, and
 * later clears them. bind looks each view up by id through the finder, which fails if the view is
 * missing, then casts it to the field's type. unbind sets every field back to null so the activity
 * stops holding the views.
 */
package com.solnevo.camera.ImageEditLib;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.solnevo.camera.R;
import com.solnevo.camera.widget.SimpleTabLinearLayout;

import uk.co.senab.photoview.PhotoView;

public class ImageEditActivity$$ViewBinder<T extends ImageEditActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The trailing string names the field, so a missing view or a wrong type is reported
        // against it.
        target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mTab = (SimpleTabLinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.tab, "field 'mTab'"), R.id.tab, "field 'mTab'");
        target.mPvCover = (PhotoView) finder.castView((View) finder.findRequiredView(source, R.id.pv_cover, "field 'mPvCover'"), R.id.pv_cover, "field 'mPvCover'");
        target.mRlvAction = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rlv_action, "field 'mRlvAction'"), R.id.rlv_action, "field 'mRlvAction'");
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mTab = null;
        target.mPvCover = null;
        target.mRlvAction = null;
    }
}
