/*
 * Hides the privacy-checked tip once its fade animation ends; start, repeat and cancel are
 * ignored, so a cancelled fade leaves the tip visible.
 */
package com.qb.camera.module.home.ui

import android.animation.Animator
import android.view.View

internal class HideTipAnimatorListener(
    private val activity: ChoosePayActivity
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        ChoosePayActivity.getBindingOf(activity).tvPrivacyCheckedTips.visibility = View.GONE
    }
}
