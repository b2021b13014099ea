/*
 * Sizes a frame to a fixed width-to-height ratio, 16:9 unless changed. When the measure spec fixes
 * the side named by mRelative, the other side is computed from it, and the children get exact
 * specs built from the size minus padding. In every other case it measures as a plain FrameLayout.
 */
package com.solnevo.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RatioFrameLayout extends FrameLayout {
    /**
     * 以宽度为相对对象调节尺寸, 此时高度可能会计算出比指定的尺寸更大, 或者超出指定尺寸
     */
    public static final int RELATIVE_WIDTH = 0;
    /**
     * 以高度为相对对象调节尺寸, 此时宽度可能会计算出比指定的尺寸更大, 或者超出指定尺寸
     */
    public static final int RELATIVE_HEIGHT = 1;
    /**
     * 禁用相对对象计算尺寸, 进行自适应计算
     */
    public static final int RELATIVE_NONE = -1;

    /**
     * Width divided by height; a change through setShowRatio or this field takes effect the next
     * time the layout is measured.
     */
    public float mShowRatio = 16f / 9;
    public int mRelative = RELATIVE_WIDTH;

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * 调整比例
     */
    public void setShowRatio(float ratio) {
        mShowRatio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        int width;
        int height;
        int wSpec;
        int hSpec;

        // The ratio applies only when the chosen side arrives as EXACTLY; wrap_content, AT_MOST,
        // UNSPECIFIED or RELATIVE_NONE all fall to the default FrameLayout measuring.
        if (wMode == MeasureSpec.EXACTLY && mRelative == RELATIVE_WIDTH) {
            //宽度是约束固定的
            width = MeasureSpec.getSize(widthMeasureSpec);
            // Rounds half up; a fixed width of 1920 at 16/9 gives about 1080, plus 0.5, truncated
            // to 1080.
            height = (int) ((width / mShowRatio) + 0.5f);
            // The child specs are exact sizes with padding taken off, so children are sized to the
            // content area.
            wSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(),
                    MeasureSpec.EXACTLY);
            hSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(),
                    MeasureSpec.EXACTLY);
            setMeasuredDimension(width, height);
            //测量所有子视图
            measureChildren(wSpec, hSpec);
        } else if (hMode == MeasureSpec.EXACTLY && mRelative == RELATIVE_HEIGHT) {
            //高度是约束固定的
            height = MeasureSpec.getSize(heightMeasureSpec);
            // Here the height is fixed: 900 at 16/9 gives about 1600, plus 0.5, truncated to 1600.
            width = (int) ((height * mShowRatio) + 0.5f);
            wSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(),
                    MeasureSpec.EXACTLY);
            hSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(),
                    MeasureSpec.EXACTLY);
            setMeasuredDimension(width, height);
            //测量所有子视图
            measureChildren(wSpec, hSpec);
        } else {
            //宽度或者高度都不是固定的尺寸, 执行默认的自适应尺寸
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 设置相对关系
     */
    public void setRelative(int relative) {
        // Takes RELATIVE_WIDTH, RELATIVE_HEIGHT or RELATIVE_NONE; any other value also falls to
        // the default measuring.
        mRelative = relative;
    }
}
