/*
 * Meant for endless animators such as startAnimator's pulse. Added to a lifecycle, it cancels the
 * animation on ON_DESTROY and stops listening.
 */
package com.qb.camera.utils

import android.animation.Animator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Cancels its animator when the lifecycle ends. */
class AnimatorLifecycleObserver(private val animator: Animator, private val lifecycle: Lifecycle) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            animator.cancel()
            // Removing itself drops the lifecycle's reference to this observer and to the animator
            // it holds.
            lifecycle.removeObserver(this)
        }
    }
}
