/*
 * Lists for the purchase screen built on BaseQuickAdapter. Products and pay ways share one
 * single-selection rule, and each convert marks its row against selectedPosition. The banner's
 * pages only inflate a layout and do not use their item.
 */
package com.qb.camera.module.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import banner.BannerAdapter
import bean.PayWay
import bean.ProductEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tuopu.qwxja.R

/** A list with one item marked as selected. */
abstract class SelectableAdapter<T>(layout: Int, data: MutableList<T>) : BaseQuickAdapter<T, BaseViewHolder>(layout, data) {
    /**
     * Starts at 0, so the first row shows as selected before any click.
     */
    var selectedPosition = 0

    fun select(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        // Both rows are redrawn so convert can clear the old mark and set the new one; choosing
        // the same row again redraws it twice.
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    protected fun mark(holder: BaseViewHolder) {
        // Only the row whose position equals selectedPosition gets the selected view state.
        holder.itemView.isSelected = holder.layoutPosition == selectedPosition
    }
}

class ChoosePayAdapter(data: MutableList<ProductEntity>) : SelectableAdapter<ProductEntity>(R.layout.item_choose_pay, data) {
    override fun convert(holder: BaseViewHolder, item: ProductEntity) {
        holder.setText(R.id.itemProductNameTv, item.productName)
        // sellPrice is shown exactly as received, so the default "0" appears as ¥0.
        holder.setText(R.id.itemProductPriceTv, "¥" + item.sellPrice)
        mark(holder)
    }
}

class PayWayAdapter(data: MutableList<PayWay>) : SelectableAdapter<PayWay>(R.layout.item_pay_way, data) {
    override fun convert(holder: BaseViewHolder, item: PayWay) {
        holder.setText(R.id.itemPayWayTv, item.name)
        mark(holder)
    }
}

class PayBannerAdapter : BannerAdapter<String>() {
    override fun createPage(parent: ViewGroup, item: String, position: Int): View =
        LayoutInflater.from(parent.context).inflate(R.layout.item_pay_banner, parent, false)
}
