/*
 * Lets the user crop an image freely with uCrop. The image at the path extra is loaded into the
 * crop view, rotate and scale gestures are turned off, and the overlay frame can be dragged to any
 * shape. A size label tracks the crop rect in image pixels as it changes. Done crops and saves as
 * JPEG at quality 90; on success it sets the effect screen's static refreshImage flag so the main
 * editor reapplies its filter when it starts again, while cancel or a failed crop just closes the
 * screen.
 */
package com.solnevo.camera.ImageEditLib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.solnevo.camera.R;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.callback.OverlayViewChangeListener;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;

public class ImageEditClipActivity extends AppCompatActivity {


    private final static String ARG_PATH = "path";
    private final static String ARG_ROTATION = "rotation";
    Toolbar mToolbar;
    UCropView mUcvCover;
    TextView mTvSize;
    ImageView mIvCancel;
    ImageView mIvDone;
    private String mSourceImagePath;
    OverlayView mOverlayView;
    GestureCropImageView mGestureCropImageview;

    public static void open(Context context, String path, float imageRotation) {
        Intent intent = new Intent(context, ImageEditClipActivity.class);
        intent.putExtra(ARG_PATH, path);
        intent.putExtra(ARG_ROTATION, imageRotation);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit_clip);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iniView();
    }

    /**
     * The click target for both buttons, wired up by the view binder.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.iv_done:
                // Setting the flag on success is what makes ImageEditActivity.onStart refresh its
                // cover when this screen closes.
                mGestureCropImageview.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                        ImageEditEffectActivity.refreshImage = true;
                        finish();
                    }

                    @Override
                    public void onCropFailure(Throwable t) {
                        // A failed crop closes the screen without setting the flag, so the editor
                        // keeps its current image.
                        finish();
                    }
                });
                break;
        }
    }

    private void iniView() {
        Intent intent = getIntent();
        if (intent != null) {
            mSourceImagePath = intent.getStringExtra(ARG_PATH);
            intent.getFloatExtra(ARG_ROTATION, 0f);
        }

        mOverlayView = mUcvCover.getOverlayView();
        mGestureCropImageview = mUcvCover.getCropImageView();
        try {
            // If loading fails, the exception is only printed and the screen stays open with no
            // image.
            mGestureCropImageview.setImageUri(Uri.fromFile(new File(mSourceImagePath)), Uri.parse(mSourceImagePath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mOverlayView.setShowCropFrame(true);
        mOverlayView.setShowCropGrid(true);
        // Crop bounds are set up before freestyle mode and the gesture limits below are applied.
        mOverlayView.setupCropBounds();
        mOverlayView.setFreestyleCropEnabled(true);
        mGestureCropImageview.setRotateEnabled(false);
        mGestureCropImageview.setScaleEnabled(false);
        mGestureCropImageview.setTargetAspectRatio(0f);
        mGestureCropImageview.setImageToWrapCropBounds();
        mOverlayView.setOverlayViewChangeListener(new OverlayViewChangeListener() {
            @Override
            public void onCropRectUpdated(RectF cropRect) {
                // The crop rect is in view pixels, and dividing by the current scale gives image
                // pixels. For example, a 600 by 400 rect at scale 2 shows w:300  h:200.
                mGestureCropImageview.setCropRect(cropRect);
                float w = cropRect.width();
                float h = cropRect.height();
                float currentScale = mGestureCropImageview.getCurrentScale();
                mTvSize.setText(String.format("w:%s  h:%s", Math.round(w / currentScale), Math.round(h / currentScale)));
            }
        });
    }
}
