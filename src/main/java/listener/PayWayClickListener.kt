/*
 * Keeps the marked row and the activity's selectedPayWay in step. The adapter passed to
 * onItemClick is ignored in favour of the one given at construction, so position must index that
 * one.
 */
package listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.qb.camera.module.home.adapter.PayWayAdapter
import com.qb.camera.module.home.ui.ChoosePayActivity

/** A pay-way click (action 2): marks the pay way and makes it the one the order uses. */
class PayWayClickListener(
    private val adapter: PayWayAdapter,
    private val activity: ChoosePayActivity,
    private val clickAction: Int,
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Any other action value leaves the click unhandled.
        if (clickAction == 2) {
            this.adapter.select(position)
            activity.selectedPayWay = this.adapter.data[position]
        }
    }
}
