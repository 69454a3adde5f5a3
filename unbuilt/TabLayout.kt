package com.qb.camera.module.home.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckedTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tuopu.qwxja.R
import report.EventReporter
import java.util.ArrayList

/**
 * Horizontal RecyclerView used as a tab strip. It shares tabTitles with its adapter.
 */
class TabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * Setting tabs changes this list in place, because the adapter was given this same list in
     * init.
     */
    val tabTitles = arrayListOf<String>()

    /**
     * Receives the tapped position; while it is null, taps do nothing.
     */
    var onTabSelected: ((Int) -> Unit)? = null

    init {
        layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {}
        // A tap only reports its position. The checked tab changes only through selectTab.
        adapter = TabLayoutAdapter(tabTitles) { index ->
            onTabSelected?.invoke(index)
        }
    }

    fun selectTab(index: Int, smoothScroll:Boolean){
        val adapter = this.adapter as TabLayoutAdapter

        // The event is reported and the strip rebound only when the index actually changes.
        if (adapter.selectedIndex != index) {
            // The reported value is the title at the new index, read before the selection moves.
            EventReporter.report("home_classify_click", adapter.getItem(index))
            adapter.selectedIndex = index
            // A full rebind makes convert run for both the old and the new tab, so each recomputes
            // its checked state.
            adapter.notifyDataSetChanged()
        }

        // The scroll runs even when the index is unchanged, so calling again brings the current
        // tab back into view.
        if (smoothScroll) {
            smoothScrollToPosition(index)
        }
    }

    /**
     * Replaces the existing titles.
     */
    fun setTabList(list: ArrayList<String>) {
        // selectedIndex is not reset here, so after a swap the tab at the old index, for example
        // 3, stays checked.
        tabTitles.clear()
        tabTitles.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    class TabLayoutAdapter(tabs: ArrayList<String>, val onItemClick: (Int) -> Unit) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_home_category_item, tabs) {

        /**
         * Starts at 0, so the first tab shows as checked before any selectTab call.
         */
        var selectedIndex = 0
        init {
            this.setOnItemClickListener { _, _, position ->
                onItemClick(position)
            }
        }
        override fun convert(holder: BaseViewHolder, item: String) {
            // Header rows are subtracted to get the index into the data list: with one header,
            // layoutPosition 2 becomes index 1.
            val index = holder.layoutPosition - headerLayoutCount
            val title = holder.getView<CheckedTextView>(R.id.tvTitle)
            title.isChecked = selectedIndex == index
            title.text = item
        }
    }

    /**
     * 将 ViewPager2 与 TabLayout 关联
     */
    class TabLayoutMediator(val tabLayout: TabLayout, val viewPager: ViewPager2) {
        var autoSwitch = false
        var attached = false
        var tabSelectedListener: TabSelectedListener? = null
        var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    }

}
