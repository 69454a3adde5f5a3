/*
 * Shows category tabs above a ViewPager2 with one fragment page per MasterplateEntity. updateData
 * copies the entities into a list shared with the pager adapter and rebuilds the tab titles. The
 * first call installs the adapter and the tab mediator, and later calls only refresh them. Every
 * page gets the RecycledViewPool held by the activity-scoped MainViewModel, and
 * getCurrentChildRecyclerView looks up the visible page's view by tag.
 */
package com.qb.camera.module.home.ui

import entity.MasterplateEntity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.qb.camera.module.home.vm.MainViewModel
import com.tuopu.qwxja.R

//自定义控件
class HomeMasterplateLayout: LinearLayout {
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private val entities: ArrayList<MasterplateEntity>
    internal val tabTitles = ArrayList<String>()
    /**
     * Set on the first updateData call and never reset, so the adapter and mediator are installed
     * only once per view.
     */
    internal var tabsAttached = false

    /**
     * Scoped to the hosting activity, so the recycled pool is shared with anything else using that
     * MainViewModel; the cast throws if the view's context is not a FragmentActivity.
     */
    private val viewModel: MainViewModel by lazy { ViewModelProvider(context as FragmentActivity).get(MainViewModel::class.java) }

    //---------------------------------------------------------------------------------------------------------------
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        orientation = VERTICAL
        View.inflate(context, R.layout.layout_home_matting_masterplate_item_sub, this)
        tabLayout = findViewById(R.id.rvCategory)
        viewPager = findViewById(R.id.vpContent)
        entities = ArrayList()
    }

    //---------------------------------------------------------------------------------------------------------------
    fun updateData(newEntities: List<MasterplateEntity>) {
        Log.i("masterplate", "HomeMasterplateLayout updateData.....")

        entities.clear()
        entities.addAll(newEntities)

        // Titles are rebuilt in entity order, so tab i names pager page i.
        tabTitles.clear()
        for (entity in entities) {
            tabTitles.add(entity.title)
        }

        // The adapter and mediator are created only on the first call. Later calls refresh them.
        if (!tabsAttached) {
            tabsAttached = true

            tabLayout.setTabList(tabTitles)
            // The adapter keeps this same list instance, so the clear and addAll above change what
            // it reports once it is notified.
            viewPager.adapter = ViewPagerAdapter(context as FragmentActivity, viewModel.recycledViewPool, entities)
            TabLayout.TabLayoutMediator(tabLayout, viewPager).attach()
            tabLayout.selectTab(viewPager.currentItem, false)
        } else {
            tabLayout.setTabList(tabTitles)
            // FragmentStateAdapter uses the ids from getItemId and containsItem here, so pages
            // whose entity is still in the list keep their fragment and the others get a new one.
            viewPager.adapter?.notifyDataSetChanged()
        }
    }

    fun getCurrentChildRecyclerView(): View? {
        // Returns null when no descendant of the pager carries the tag built from the current page
        // index.
        return viewPager.findViewWithTag("inner_${viewPager.currentItem}")
    }

    //---------------------------------------------------------------------------------------------------------------
    class ViewPagerAdapter(fragmentActivity: FragmentActivity,
                           private val recyclerViewPool: RecyclerView.RecycledViewPool,
                           private val items: ArrayList<MasterplateEntity>
    ) : FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int {
            return items.size
        }

        // Ids follow the entity, so a page whose entity was replaced gets a new fragment.
        override fun getItemId(position: Int): Long = System.identityHashCode(items[position]).toLong()

        /**
         * Must agree with getItemId, since FragmentStateAdapter calls it to decide whether a saved
         * fragment's id still matches a current item.
         */
        override fun containsItem(itemId: Long): Boolean = items.any { System.identityHashCode(it).toLong() == itemId }

        /**
         * Called when a page first needs a fragment; the position, entity and shared pool are set
         * as properties rather than passed as fragment arguments.
         */
        override fun createFragment(position: Int): Fragment {
            val entity = items[position]
            Log.e("masterplate", "MasterplateItemFragment getInstance $position")
            val fragment = MasterplateItemFragment()
            fragment.position = position
            fragment.entity = entity
            fragment.recyclerViewPool = recyclerViewPool
            return fragment
        }
    }
}
