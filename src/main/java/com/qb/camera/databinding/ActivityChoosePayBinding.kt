/*
 * A hand-written binding for the purchase screen. inflate builds the layout without a parent, and
 * each property looks up its view once in the constructor.
 */
package com.qb.camera.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import banner.BannerView
import com.tuopu.qwxja.R

class ActivityChoosePayBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * findViewById is generic, so the String type argument is assumed here and is not checked.
     */
    val bannerVp: BannerView<String> = rootView.findViewById(R.id.bannerVp)
    /**
     * A missing id gives null, and assigning it to these non-null properties throws during
     * construction.
     */
    val choosePayCloseTv: TextView = rootView.findViewById(R.id.choosePayCloseTv)
    val choosePayCloseIv: ImageView = rootView.findViewById(R.id.choosePayCloseIv)
    val choosePayPriceTv: TextView = rootView.findViewById(R.id.choosePayPriceTv)
    val choosePayRv: RecyclerView = rootView.findViewById(R.id.choosePayRv)
    val choosePayHintTv: TextView = rootView.findViewById(R.id.choosePayHintTv)
    val payWayRv: RecyclerView = rootView.findViewById(R.id.payWayRv)
    val choosePayOpenTv: TextView = rootView.findViewById(R.id.choosePayOpenTv)
    val tvPrivacyCheckedTips: TextView = rootView.findViewById(R.id.tvPrivacyCheckedTips)
    val choosePayCb: CheckBox = rootView.findViewById(R.id.choosePayCb)
    val choosePayPrivacyTv: TextView = rootView.findViewById(R.id.choosePayPrivacyTv)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * With a null parent the root's XML layout_ attributes are dropped, so whoever attaches
         * the root decides its size.
         */
        fun inflate(inflater: LayoutInflater) = ActivityChoosePayBinding(inflater.inflate(R.layout.activity_choose_pay, null, false))
    }
}
