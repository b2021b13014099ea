/*
 * A settings row that inflates its own title, description, switch and arrow views, and lets
 * callers choose which of them show through setShowStyle. Text and checked state are set apart
 * from the style, so a hidden switch or description can still hold a value.
 */
package com.solnevo.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.solnevo.camera.R;

public class CamSettingItemWidget extends RelativeLayout {

    public static final int SHOW_STYLE_NORMAL = 0;
    public static final int SHOW_STYLE_MORE = 1;
    public static final int SHOW_STYLE_SWITCH = 2;
    public static final int SHOW_STYLE_EX_DATA = 3;

    private TextView mTvTitle;
    private TextView mTvDesc;
    private Switch mSwSwitch;
    private View mMoreArrow;

    public CamSettingItemWidget(Context context) {
        this(context, null);
    }

    public CamSettingItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this view as root so the children attach directly to the row; the
        // findViewById calls below depend on that.
        View.inflate(context, R.layout.view_sjcamcore_settings_item, this);

        mTvTitle = this.findViewById(R.id.tv_title);
        mTvDesc = this.findViewById(R.id.tv_desc);
        mSwSwitch = this.findViewById(R.id.sw_switch);
        mMoreArrow = this.findViewById(R.id.iv_next_arrow);
        setClickable(true);
        // This listener only prints to standard output, and a caller's setOnClickListener replaces
        // it because a view holds one click listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("==============tvtv");
            }
        });
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setDesc(String desc) {
        mTvDesc.setText(desc);
    }

    public void setChecked(boolean checked) {
        mSwSwitch.setChecked(checked);
    }

    public void setShowStyle(int showStyle) {
        // Everything is hidden first, so changing style leaves nothing visible from the previous
        // style.
        mTvDesc.setVisibility(View.GONE);
        mSwSwitch.setVisibility(View.GONE);
        mMoreArrow.setVisibility(View.GONE);

        switch (showStyle) {
            case SHOW_STYLE_NORMAL:
                break;
            case SHOW_STYLE_MORE:
                mTvDesc.setVisibility(View.VISIBLE);
                mMoreArrow.setVisibility(View.VISIBLE);
                break;
            case SHOW_STYLE_SWITCH:
                mSwSwitch.setVisibility(View.VISIBLE);
                break;
            case SHOW_STYLE_EX_DATA:
                mTvDesc.setVisibility(View.VISIBLE);
                break;
            // Unknown styles behave like SHOW_STYLE_NORMAL, with the three optional views left
            // hidden.
            default:
        }
    }

}
