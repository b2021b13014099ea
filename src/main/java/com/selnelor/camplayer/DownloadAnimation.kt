/*
 * Moves a source view along a curved path onto a destination view, then briefly shrinks and
 * restores the destination to mark the arrival. start draws a quadratic curve between the two
 * views' positions and drives the source's x and y along it. When that motion ends,
 * AnimatorCallback hides the source and chains the destination's two scale steps.
 */
package com.selnelor.camplayer

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Path
import android.view.View
import android.view.animation.AccelerateInterpolator

class DownloadAnimation {

    /**
     * Runs the given lambda from onAnimationEnd; the other listener events do nothing.
     */
    class AnimatorCallback(private val callback: () -> Unit) : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator?) {
            callback.invoke()
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
        }
    }

    fun start(source: View, des: View) {

        val path = Path()
        source.visibility = View.VISIBLE
        path.moveTo(source.x, source.y)

        // Sets the curve's sideways bow: with source.y 900 and des.y 300, tmp is 200, so the
        // control point sits 200 px left of the source at its own height.
        val tmp = (source.y - des.y) / 3
        path.quadTo(source.x - tmp, source.y, des.x, des.y)

        // With two property names and a Path, the path's x and y coordinates feed the view's x and
        // y together.
        val animator = ObjectAnimator.ofFloat(source,"x", "y", path)
        val interpolator = AccelerateInterpolator()
        animator.interpolator = interpolator
        animator.addListener(AnimatorCallback {
            des.animate().scaleX(0.5f).scaleY(0.5f).setInterpolator(interpolator).setDuration(100).setListener(AnimatorCallback {
                // The listener is cleared because a ViewPropertyAnimator keeps its listener for
                // later animate() calls on the same view.
                des.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(interpolator).setDuration(100).setListener(null).start()
            })
            source.visibility = View.GONE
        })
        animator.duration = 300
        animator.start()

    }

}
