/*
 * Click and toast helpers for views and contexts.
 */
package ext

import android.content.Context
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

object ViewUtils {
    /** Clicks closer than half a second to the last one are dropped. */
    fun setOnSingleClickListener(view: View, block: (View) -> Unit) {
        // last lives in this closure, so each view has its own timer, and it moves only on
        // accepted clicks: clicks at 1000, 1300 and 1600 ms run the first and the third.
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // A last value of 0 lets the first click through whatever the clock reads.
            if (last == 0L || now - last >= 500) {
                last = now
                block(it)
            }
        }
    }
}

fun View.onClick(block: (View) -> Unit) = setOnClickListener(block)

/** A toast with an icon above its text. */
@Suppress("DEPRECATION")
fun Context.showToast(iconRes: Int, text: String) {
    val view = TextView(this).apply {
        this.text = text
        gravity = Gravity.CENTER
        // The icon goes in the top slot at its own size, which places it above the text.
        setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0)
    }
    Toast(this).apply {
        // Setting a custom toast view is deprecated on newer Android, which is why the warning is
        // suppressed.
        this.view = view
        duration = Toast.LENGTH_SHORT
    }.show()
}
