/*
 * Stand-in for ZXingLite's viewfinder: a framed square in the middle over a dimmed preview.
 */
package com.king.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {

    private final Paint paint = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
    }

    /**
     * Draws only a fixed frame, two thirds of the shorter side, with no laser or result points.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0x60000000);
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        int l = (getWidth() - size) / 2, t = (getHeight() - size) / 2;
        canvas.drawRect(l, t, l + size, t + size, paint);
    }
}
