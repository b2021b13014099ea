/*
 * Stand-in for uCrop 2.x's CropImageView (com.yalantis.ucrop.view), which no registry serves:
 * keeps the crop rectangle and the target aspect ratio (0 = the picture's own) and scales the
 * picture to cover the crop rectangle; cropAndSaveImage writes the part under the crop rectangle
 * to the output Uri.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.FileOutputStream;

public class CropImageView extends TransformImageView {
    public static final float SOURCE_IMAGE_ASPECT_RATIO = 0f;
    private final RectF mCropRect = new RectF();
    private float mTargetAspectRatio = SOURCE_IMAGE_ASPECT_RATIO;
    private boolean mWrapPending;
    OverlayView mOverlayView;

    public CropImageView(Context context) {
        super(context);
    }

    public void setCropRect(RectF cropRect) {
        mCropRect.set(cropRect);
        // Unlike uCrop, whose setCropRect re-fits the picture to the new rectangle on every call,
        // this stub re-fits it only while a wrap is pending. Dragging the overlay's corners
        // therefore leaves the picture where it is.
        if (mWrapPending) {
            setImageToWrapCropBounds();
        }
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        Drawable drawable = getDrawable();
        if (targetAspectRatio == SOURCE_IMAGE_ASPECT_RATIO && drawable != null) {
            targetAspectRatio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        }
        mTargetAspectRatio = targetAspectRatio;
        if (mOverlayView != null && targetAspectRatio > 0) {
            mOverlayView.setTargetAspectRatio(targetAspectRatio);
        }
    }

    /** 缩放并居中图片，使其覆盖裁剪框；裁剪框未定时等到 setCropRect */
    public void setImageToWrapCropBounds() {
        Drawable drawable = getDrawable();
        mWrapPending = drawable == null || mCropRect.isEmpty();
        if (mWrapPending) {
            return;
        }
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        float scale = Math.max(mCropRect.width() / w, mCropRect.height() / h);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(mCropRect.centerX() - w * scale / 2, mCropRect.centerY() - h * scale / 2);
        setImageMatrixValues(matrix);
    }

    /** 视图尺寸变化后，下一次 setCropRect 重新铺满裁剪框 */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            mWrapPending = true;
        }
    }

    @Override
    protected void onImageLaidOut() {
        setTargetAspectRatio(mTargetAspectRatio);
    }

    /** 把裁剪框下的部分按图片像素裁出，写到输出 Uri */
    public void cropAndSaveImage(Bitmap.CompressFormat compressFormat, int compressQuality, BitmapCropCallback cropCallback) {
        // uCrop crops in a background task and calls back later. Here the crop, the file write and
        // the callback all happen on the calling thread before this method returns.
        try {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            Matrix inverse = new Matrix();
            mCurrentImageMatrix.invert(inverse);
            RectF rect = new RectF(mCropRect);
            inverse.mapRect(rect);
            int left = Math.max(0, Math.round(rect.left));
            int top = Math.max(0, Math.round(rect.top));
            int width = Math.min(bitmap.getWidth(), Math.round(rect.right)) - left;
            int height = Math.min(bitmap.getHeight(), Math.round(rect.bottom)) - top;
            Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
            try (FileOutputStream out = new FileOutputStream(getImageOutputUri().getPath())) {
                cropped.compress(compressFormat, compressQuality, out);
            }
            cropCallback.onBitmapCropped(getImageOutputUri(), left, top, width, height);
        } catch (Exception e) {
            cropCallback.onCropFailure(e);
        }
    }
}
