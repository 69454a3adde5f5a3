/*
 * Moves the selection mark to the clicked row and passes that product to the activity to show.
 * position indexes the adapter given at construction, not the one passed to onItemClick.
 */
package listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.qb.camera.module.home.adapter.ChoosePayAdapter
import com.qb.camera.module.home.ui.ChoosePayActivity

/** A product click: marks the product selected and shows it. */
class ProductClickListener(private val adapter: ChoosePayAdapter, private val activity: ChoosePayActivity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        this.adapter.select(position)
        activity.showProduct(this.adapter.data[position])
    }
}
