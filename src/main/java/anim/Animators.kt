/*
 * Builds an endless scale pulse for any view, growing it to 1.06 times its size and back in each
 * cycle.
 */
package anim

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View

/** The open button's repeating pulse; returned so that it can be cancelled. */
fun View.startAnimator(): ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
    this,
    PropertyValuesHolder.ofFloat("scaleX", 1f, 1.06f, 1f),
    PropertyValuesHolder.ofFloat("scaleY", 1f, 1.06f, 1f),
).apply {
    duration = 1200
    // INFINITE repeats never end on their own, so the pulse stops only when the returned animator
    // is cancelled.
    repeatCount = ValueAnimator.INFINITE
    start()
}
