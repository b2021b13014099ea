/*
 * Binds the views of AllwCamControlActivity's layout into its fields with ButterKnife and wires
 * three of them to the activity's onClick. bind looks up each required view by resource id in the
 * source, casts it to the field's type and stores it on the target. The resolution menu, shutter
 * and media library views also get a DebouncingOnClickListener that forwards to target.onClick.
 * unbind nulls every field that bind set, so the fields are only usable between the two calls.
 */
package com.solnevo.camera.allwinner;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevo.camera.R;
import com.solnevo.camera.widget.CamShutterWidget;
import com.solnevo.camera.widget.RatioFrameLayout;
import com.solnevo.camera.widget.SimpleTabLinearLayout;

public class AllwCamControlActivity$$ViewBinder<T extends com.solnevo.camera.allwinner.AllwCamControlActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView raises an error when the id is not found in the source, and castView
        // raises one when the view has the wrong type; the quoted description names the field in
        // that error.
        target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"),
                R.id.toolbar, "field 'mToolbar'");
        target.mPlayerView = (RatioFrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.ss_video,
                "field 'mPlayerView'"), R.id.ss_video, "field 'mPlayerView'");
        target.mLoading = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.pb_loading,
                "field 'mLoading'"), R.id.pb_loading, "field 'mLoading'");
        target.mPreviewArea = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_preview_area,
                "field 'mPreviewArea'"), R.id.ll_preview_area, "field 'mPreviewArea'");
        target.mTvResulotion = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_size,
                "field 'mTvResulotion'"), R.id.tv_size, "field 'mTvResulotion'");
        // The view is kept in a local so the same instance is both cast into the field and given
        // the click listener, and the description names both uses so an error points at either.
        View resulotionMenuView = (View) finder.findRequiredView(source, R.id.iv_resulotion_menu,
                "field 'mIvResulotionMenu' and method 'onClick'");
        target.mIvResulotionMenu = (ImageView) finder.castView(resulotionMenuView, R.id.iv_resulotion_menu,
                "field 'mIvResulotionMenu'");
        // DebouncingOnClickListener ignores further clicks until the current one has been
        // dispatched, so a quick double tap does not call onClick twice in a row.
        resulotionMenuView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // The shutter gets the same forwarding as the resolution menu, and onClick tells the two
        // apart by view id.
        View shutterView = (View) finder.findRequiredView(source, R.id.iv_take, "field 'mShutter' and method 'onClick'");
        target.mShutter = (CamShutterWidget) finder.castView(shutterView, R.id.iv_take, "field 'mShutter'");
        shutterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View medialibView = (View) finder.findRequiredView(source, R.id.iv_medialib, "field 'mIvMedialib' and method 'onClick'");
        target.mIvMedialib = (ImageView) finder.castView(medialibView, R.id.iv_medialib, "field 'mIvMedialib'");
        medialibView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mCamModeTab = (SimpleTabLinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.jftab,
                "field 'mCamModeTab'"), R.id.jftab, "field 'mCamModeTab'");
        target.mTvRecordtime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_recordtime,
                "field 'mTvRecordtime'"), R.id.tv_recordtime, "field 'mTvRecordtime'");
        // mControlArea is declared as a plain View, so the found view is assigned without
        // castView.
        target.mControlArea = (View) finder.findRequiredView(source, R.id.rl_control, "field 'mControlArea'");
        target.mIvTabRecorde = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_tab_recorde,
                "field 'mIvTabRecorde'"), R.id.iv_tab_recorde, "field 'mIvTabRecorde'");
        target.mIvTabCapture = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_tab_capture,
                "field 'mIvTabCapture'"), R.id.iv_tab_capture, "field 'mIvTabCapture'");
        target.mTvCountDown = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_countdown,
                "field 'mTvCountDown'"), R.id.tv_countdown, "field 'mTvCountDown'");
        target.mTvRecordtimePoint = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.tv_recordtime_point, "field 'mTvRecordtimePoint'"), R.id.tv_recordtime_point,
                "field 'mTvRecordtimePoint'");
        target.RedPointLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.red_point_layout, "field 'RedPointLayout'"), R.id.red_point_layout, "field 'RedPointLayout'");
    }

    @Override
    public void unbind(T target) {
        // Clears each field bind assigned; the click listeners set on the views are not removed
        // here.
        target.mToolbar = null;
        target.mPlayerView = null;
        target.mLoading = null;
        target.mPreviewArea = null;
        target.mTvResulotion = null;
        target.mIvResulotionMenu = null;
        target.mShutter = null;
        target.mIvMedialib = null;
        target.mCamModeTab = null;
        target.mTvRecordtime = null;
        target.mControlArea = null;
        target.mIvTabRecorde = null;
        target.mIvTabCapture = null;
        target.mTvCountDown = null;
        target.mTvRecordtimePoint = null;
        target.RedPointLayout = null;
    }
}
