/*
 * Builds a settings row from an inflated layout holding a title, a description, a switch and a
 * more arrow. XML attributes choose which optional parts show, the texts, and a bottom divider. A
 * tap on the row toggles the switch when it is visible, then forwards the tap to a listener set
 * through setCutsomOnClickListener. That listener is kept apart because the row registers itself
 * as its own click listener. draw paints the divider over the normal content.
 */
package com.solnevo.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.solnevo.camera.R;

/**
 * 二级设置项, 包含一个标题, 以及可选的描述, switch 和更多箭头
 */
public class PreferenceSubWidget extends LinearLayout implements View.OnClickListener {

    // Sub UI
    private TextView mTvTitle;
    private TextView mTvDesc;
    private Switch mSwitch;
    private ImageView mIvMoreArrow;

    /**
     * Receives the row's taps after any switch toggle; while null, taps only toggle.
     */
    private View.OnClickListener mClickListener;
    // Index
    private int mIndex;

    private boolean mDrawLine = true;
    private Paint mLinePaint;
    /**
     * The constructor replaces this 1dp value with the drawLineHeight attribute, or with 0 pixels
     * when that attribute is not set.
     */
    private int mDrawLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
            getResources().getDisplayMetrics());
    private int mDrawLineColor;

    public PreferenceSubWidget(Context context) {
        this(context, null);
    }

    public PreferenceSubWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this row must come first, since the findViewById calls below search the
        // inflated children.
        View.inflate(context, R.layout.view_preference_sub, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PreferenceSubWidget);
        boolean showSwitch = typedArray.getBoolean(R.styleable.PreferenceSubWidget_showSwitch, false);
        boolean showDesc = typedArray.getBoolean(R.styleable.PreferenceSubWidget_showDesc, false);
        boolean showMoreIcon = typedArray.getBoolean(R.styleable.PreferenceSubWidget_showMoreArrow, false);
        String titleText = typedArray.getString(R.styleable.PreferenceSubWidget_itemTitle);
        String desc = typedArray.getString(R.styleable.PreferenceSubWidget_itemDesc);
        mDrawLine = typedArray.getBoolean(R.styleable.PreferenceSubWidget_drawLine, mDrawLine);
        mDrawLineColor = typedArray.getColor(R.styleable.PreferenceSubWidget_drawLineColor, 0);
        mDrawLineHeight = typedArray.getDimensionPixelSize(R.styleable.PreferenceSubWidget_drawLineHeight, 0);
        typedArray.recycle();

        mTvTitle = findViewById(R.id.tv_title);
        mTvDesc = findViewById(R.id.tv_desc);
        mSwitch = findViewById(R.id.s_switch);
        mIvMoreArrow = findViewById(R.id.iv_more_arrow);

        mTvDesc.setVisibility(showDesc ? VISIBLE : GONE);
        mSwitch.setVisibility(showSwitch ? VISIBLE : GONE);
        mIvMoreArrow.setVisibility(showMoreIcon ? VISIBLE : GONE);
        setDesc(desc);
        setTitle(titleText);
        // Registering the row as its own listener is what makes the whole row toggle the switch;
        // calling setOnClickListener from outside would replace this handler.
        setOnClickListener(this);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        mTvTitle.setText(title == null ? "" : title);
    }

    /**
     * 设置描述信息, 在Desc显示的情况下
     */
    public void setDesc(String desc) {
        mTvDesc.setText(desc == null ? "" : desc);
    }

    /**
     * Set index
     */
    public void setIndex(int index) {
        // The value is only stored for getIndex; the row itself never reads it.
        mIndex = index;
    }

    /**
     * Obtain index
     */
    public int getIndex() {
        return mIndex;
    }

    /**
     * 获取 Switch 的 Checked 状态
     */
    public boolean isChecked() {
        // A hidden switch always reports unchecked, even after setChecked(true).
        if (mSwitch.getVisibility() == View.VISIBLE) {
            return mSwitch.isChecked();
        } else {
            return false;
        }
    }

    /**
     * 设置Switch的 Checked 状态
     */
    public void setChecked(boolean checked) {
        // Sets the state even while the switch is hidden, though isChecked still returns false
        // then.
        mSwitch.setChecked(checked);
    }


    @Override
    public void onClick(View v) {
        // The switch flips before the callback, so the listener sees the new state through
        // isChecked.
        if (mSwitch.getVisibility() == View.VISIBLE) {
            mSwitch.setChecked(!mSwitch.isChecked());
        }
        if (null != mClickListener) {
            mClickListener.onClick(v);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing after super.draw puts the divider above the row's background and children.
        super.draw(canvas);
        drawLine(canvas);
    }

    private void drawLine(Canvas canvas) {
        if (mDrawLine) {
            // The Paint is made once, so it keeps the color read in the constructor.
            if (null == mLinePaint) {
                mLinePaint = new Paint();
                mLinePaint.setColor(mDrawLineColor);
            }
            // The strip spans the padded width and the bottom mDrawLineHeight pixels; a 48 px tall
            // row with a 2 px line is covered from y 46 to 48.
            canvas.drawRect(getPaddingLeft(), getHeight() - mDrawLineHeight, getWidth() - getPaddingRight(), getHeight(), mLinePaint);
        }
    }

    public void setCutsomOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }
}
