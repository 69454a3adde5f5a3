// Stand-in for the banner view library the purchase screen was built with, which no registry here
// serves under the members it calls: j (adapter), f (auto-play), g (loop), h.a().i (indicator
// visibility), i() (applies the indicator) and b(list) (creates the pages). It shows one page at a
// time with a "1/3" indicator and, with auto-play on, moves on every three seconds.
package banner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

abstract class BannerAdapter<T> {
    abstract fun createPage(parent: ViewGroup, item: T, position: Int): View
}

class BannerView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    class IndicatorOptions {
        var i = View.VISIBLE
    }

    class IndicatorHolder {
        private val options = IndicatorOptions()
        fun a() = options
    }

    var j: BannerAdapter<T>? = null
    val h = IndicatorHolder()
    private var autoPlay = false
    private var loop = false
    private val pages = ArrayList<View>()
    private var current = 0
    private val indicator = TextView(context).apply { setTextColor(0xFFFFFFFF.toInt()) }
    private val next = Runnable { show(current + 1) }

    fun f(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun g(loop: Boolean) {
        this.loop = loop
    }

    fun i() {
        indicator.visibility = h.a().i
    }

    fun b(list: List<T>) {
        removeAllViews()
        pages.clear()
        val adapter = j ?: return
        list.forEachIndexed { position, item -> pages.add(adapter.createPage(this, item, position)) }
        pages.forEach { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        show(0)
    }

    private fun show(position: Int) {
        removeCallbacks(next)
        if (pages.isEmpty()) return
        current = if (position >= pages.size) (if (loop) 0 else pages.size - 1) else position
        pages.forEachIndexed { index, page -> page.visibility = if (index == current) View.VISIBLE else View.GONE }
        indicator.text = "${current + 1}/${pages.size}"
        if (autoPlay && (loop || current < pages.size - 1)) postDelayed(next, 3000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(next)
    }
}
