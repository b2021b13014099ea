/*
 * Speed gauge drawn in a centred square: a grey 270-degree track, a green arc filled in proportion
 * to velocity over 0 to 240, and the number in the middle. Setting velocity triggers a redraw.
 */
package com.solnevo.camera.gpsparser

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 速度表盘: 0..MAX 的弧形刻度, 指针和中间的速度值
 */
class DashboardView5 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var velocity: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        val size = Math.min(width, height).toFloat()
        if (size <= 0) return
        val stroke = size / 16
        // Square of side min(width, height), centred and inset by the stroke width so the thick
        // arc is not clipped. For 400x320 the stroke is 20 and the rect is (60, 20, 340, 300).
        rect.set((width - size) / 2 + stroke, (height - size) / 2 + stroke, (width + size) / 2 - stroke, (height + size) / 2 - stroke)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.color = Color.DKGRAY
        canvas.drawArc(rect, 135f, 270f, false, paint)
        paint.color = Color.GREEN
        // The value is clamped for the arc only: 120 sweeps 135 degrees and 300 sweeps the full
        // 270, while the text shows the raw value.
        canvas.drawArc(rect, 135f, 270f * velocity.coerceIn(0, MAX) / MAX, false, paint)
        paint.style = Paint.Style.FILL
        paint.color = Color.BLACK
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = size / 5
        canvas.drawText(velocity.toString(), rect.centerX(), rect.centerY() + paint.textSize / 3, paint)
    }

    companion object {
        private const val MAX = 240
    }
}
