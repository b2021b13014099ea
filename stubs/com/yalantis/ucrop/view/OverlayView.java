/*
 * Stand-in for uCrop 2.x's OverlayView (com.yalantis.ucrop.view), which no registry serves: draws
 * the crop frame and grid over the picture, dims the rest, and in freestyle mode lets a corner be
 * dragged; every change of the crop rectangle goes to the OverlayViewChangeListener.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.yalantis.ucrop.callback.OverlayViewChangeListener;

public class OverlayView extends View {
    private final RectF mCropViewRect = new RectF();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mTouchThreshold;
    private float mTargetAspectRatio;
    private boolean mShowCropFrame = true;
    private boolean mShowCropGrid = true;
    private boolean mIsFreestyleCropEnabled;
    private int mCurrentCorner = -1;
    private OverlayViewChangeListener mCallback;

    public OverlayView(Context context) {
        super(context);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mTouchThreshold = 30 * getResources().getDisplayMetrics().density;
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener callback) {
        mCallback = callback;
    }

    public void setShowCropFrame(boolean show) {
        mShowCropFrame = show;
    }

    public void setShowCropGrid(boolean show) {
        mShowCropGrid = show;
    }

    public void setFreestyleCropEnabled(boolean enabled) {
        mIsFreestyleCropEnabled = enabled;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        setupCropBounds();
    }

    /** 按目标宽高比在视图内居中放置最大的裁剪框 */
    public void setupCropBounds() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float ratio = mTargetAspectRatio > 0 ? mTargetAspectRatio : w / h;
        float cw = Math.min(w, h * ratio);
        float ch = cw / ratio;
        float left = getPaddingLeft() + (w - cw) / 2;
        float top = getPaddingTop() + (h - ch) / 2;
        mCropViewRect.set(left, top, left + cw, top + ch);
        notifyCropRect();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            setupCropBounds();
        }
    }

    private void notifyCropRect() {
        if (mCallback != null) {
            mCallback.onCropRectUpdated(new RectF(mCropViewRect));
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCropViewRect.isEmpty() || !mIsFreestyleCropEnabled) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Only the four corners can be grabbed here. In freestyle mode, uCrop also lets a
            // touch inside the frame drag the whole frame.
            case MotionEvent.ACTION_DOWN:
                mCurrentCorner = -1;
                float[] corners = {mCropViewRect.left, mCropViewRect.top, mCropViewRect.right, mCropViewRect.top,
                        mCropViewRect.right, mCropViewRect.bottom, mCropViewRect.left, mCropViewRect.bottom};
                // When more than one corner lies within the threshold, this keeps the one with the
                // highest index, where uCrop takes the nearest.
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - corners[i * 2], y - corners[i * 2 + 1]) < mTouchThreshold) {
                        mCurrentCorner = i;
                    }
                }
                return mCurrentCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentCorner >= 0) {
                    moveCorner(Math.max(getPaddingLeft(), Math.min(x, getWidth() - getPaddingRight())),
                            Math.max(getPaddingTop(), Math.min(y, getHeight() - getPaddingBottom())));
                    return true;
                }
                return false;
            default:
                mCurrentCorner = -1;
                return false;
        }
    }

    /** 拖动当前角，裁剪框至少保留两倍触摸范围的边长 */
    private void moveCorner(float x, float y) {
        float min = mTouchThreshold * 2;
        if (mCurrentCorner == 0 || mCurrentCorner == 3) {
            mCropViewRect.left = Math.min(x, mCropViewRect.right - min);
        } else {
            mCropViewRect.right = Math.max(x, mCropViewRect.left + min);
        }
        if (mCurrentCorner < 2) {
            mCropViewRect.top = Math.min(y, mCropViewRect.bottom - min);
        } else {
            mCropViewRect.bottom = Math.max(y, mCropViewRect.top + min);
        }
        // The listener hears every move here, while uCrop's OverlayView reports the dragged
        // rectangle only when the finger is lifted.
        notifyCropRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropViewRect.isEmpty()) {
            return;
        }
        canvas.save();
        mPath.reset();
        mPath.addRect(mCropViewRect, Path.Direction.CW);
        canvas.clipOutPath(mPath);
        canvas.drawColor(0x8C000000);
        canvas.restore();
        if (mShowCropGrid) {
            for (int i = 1; i < 3; i++) {
                float x = mCropViewRect.left + mCropViewRect.width() * i / 3;
                float y = mCropViewRect.top + mCropViewRect.height() * i / 3;
                canvas.drawLine(x, mCropViewRect.top, x, mCropViewRect.bottom, mFramePaint);
                canvas.drawLine(mCropViewRect.left, y, mCropViewRect.right, y, mFramePaint);
            }
        }
        if (mShowCropFrame) {
            canvas.drawRect(mCropViewRect, mFramePaint);
        }
    }
}
