/*
 * Holds static helpers that run scale animations on a view. Each call builds its own AnimatorSet
 * of ObjectAnimators on the scaleX or scaleY property and starts it right away. ScaleViewY runs
 * one 200 ms pass on the Y axis only. BallVolatility pulses both axes over 800 ms and restarts
 * itself when each run ends.
 */
package com.game.datarecovery.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class AnimatorUtil {

    companion object {

        /**
         * 纵向缩放动画
         */
        fun ScaleViewY(
            v: View,
            start: Float,
            end: Float,
            start2: Float
        ) {
            // The three values are keyframes, so start=1, end=1.2, start2=1 grows the view to 1.2
            // at the 100 ms midpoint and returns it to 1.
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(
                    v,
                    "scaleY",
                    start,
                    end,
                    start2
                ),
            )

            // A duration set on the AnimatorSet overrides the duration of each child animator.
            animatorSet.duration = 200 // 动画的时间
            animatorSet.start()

        }

        /**
         * 球形组件变形动画
         */
        fun BallVolatility(
            v: View,
            ballUp: Float,
            ballDown: Float
        ) {
            val animatorSet = AnimatorSet()
            // Both axes get the same keyframes, so the view keeps its proportions; ballUp=1 and
            // ballDown=0.9 shrink it to 90% and back.
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(
                    v,
                    "scaleY",
                    ballUp,
                    ballDown,
                    ballUp
                ),
                ObjectAnimator.ofFloat(
                    v,
                    "scaleX",
                    ballUp,
                    ballDown,
                    ballUp
                )
            )
            animatorSet.duration = 800 // 动画的时间
            // start() returns at once, so the listener added just after it still receives the end
            // callback.
            animatorSet.start()
            // Each end starts a fresh set with the same arguments while the view is on screen, so
            // the pulse repeats in 800 ms cycles and stops once its screen is closed.
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                // 结束后重新播放
                override fun onAnimationEnd(animation: Animator) {
                    if (v.isAttachedToWindow) BallVolatility(v, ballUp, ballDown)
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }


    }

}
