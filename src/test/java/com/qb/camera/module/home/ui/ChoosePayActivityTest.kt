/*
 * Tests the purchase screen end to end. Each test first configures its Device on BackendStandIn,
 * then agrees on the splash and lands on ChoosePayActivity with products loaded, and drives the
 * screen through its binding. Orders are checked in the Device's recorded list and payment
 * outcomes are set through BillingStandIn.paid. Navigation is read from the intents the shadow
 * application records.
 */
package com.qb.camera.module.home.ui

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendStandIn
import billing.BillingStandIn
import com.qb.camera.AppDriver
import com.qb.camera.AppTest
import com.qb.camera.databinding.ActivityChoosePayBinding
import com.qb.camera.module.home.adapter.ChoosePayAdapter
import com.tuopu.qwxja.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import state.AppState
import storage.Storage

class ChoosePayActivityTest : AppTest() {
    private lateinit var device: BackendStandIn.Device
    private lateinit var screen: ChoosePayActivity
    /**
     * A getter, so it follows screen when a test replaces it with a second launch.
     */
    private val views get() = ChoosePayActivity.getBindingOf(screen)

    /** From the app's start to the purchase screen with its products loaded. */
    private fun open(setup: BackendStandIn.Device.() -> Unit = {}): ActivityChoosePayBinding {
        // setup runs on the Device before the app starts, so the config and products the app
        // fetches already reflect it.
        device = AppDriver.newDevice().apply(setup)
        screen = agreeAndMoveOn() as ChoosePayActivity
        // Products arrive asynchronously; while the adapter is missing, the count is taken as
        // zero.
        assertTrue(AppDriver.waitUntil { (views.choosePayRv.adapter?.itemCount ?: 0) > 0 })
        return views
    }

    private val products get() = views.choosePayRv.adapter as ChoosePayAdapter

    private fun lastToast() = (ShadowToast.getLatestToast().view as TextView).text.toString()

    /**
     * The holder must already be laid out; otherwise the !! fails the test.
     */
    private fun clickItem(list: androidx.recyclerview.widget.RecyclerView, position: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun productsLoadWithTheFirstSelectedAndThePayWaysAndBannerShown() {
        val views = open()
        assertEquals(listOf("试用3天", "月度会员", "年度会员"), products.data.map { it.productName })
        assertEquals(0, products.selectedPosition)
        assertEquals("1分钱试用3天超级会员", views.choosePayOpenTv.text.toString())
        assertEquals(View.VISIBLE, views.payWayRv.visibility)
        assertEquals(2, views.payWayRv.adapter!!.itemCount)
        assertEquals(4, views.bannerVp.childCount)
    }

    @Test
    fun aTrialUserGetsNoTrialProduct() {
        // With the trial attribute on, the trial product is dropped and the button shows the price
        // of the first product that remains.
        val views = open { trial = true }
        assertEquals(listOf("月度会员", "年度会员"), products.data.map { it.productName })
        assertEquals("¥19.9 立即开通", views.choosePayOpenTv.text.toString())
    }

    @Test
    fun theChosenProductAndPayWayMakeTheOrderAndUnpaidFails() {
        val views = open()
        // Choosing the third product hides the pay ways, so the tap on the second product brings
        // them back before a pay way is chosen.
        clickItem(views.choosePayRv, 2)
        assertEquals("98元开通年度会员", views.choosePayOpenTv.text.toString())
        assertEquals(View.GONE, views.payWayRv.visibility)
        clickItem(views.choosePayRv, 1)
        // Runs the looper for 200 ms before the pay-way list is clicked, because clickItem needs
        // that list's holders to exist.
        AppDriver.waitUntil(200) { false }
        clickItem(views.payWayRv, 1)
        views.choosePayCb.isChecked = true
        views.choosePayOpenTv.performClick()
        assertTrue(AppDriver.waitUntil { device.orders.isNotEmpty() && views.choosePayOpenTv.isEnabled })
        val order = device.orders.single()
        // The backend computes amount as sellPrice times quantity, written in plain form. p2 and
        // wepay_app show that the second product and the second pay way were sent.
        assertEquals(listOf("p2", "wepay_app", "19.9"), listOf("productId", "payWayCode", "amount").map { order[it].asString })
        assertEquals(screen.getString(R.string.pay_failed_text), lastToast())
    }

    @Test
    fun openWithoutTheBoxTickedShowsTheTipThatFadesAndOrdersNothing() {
        val views = open()
        views.choosePayOpenTv.performClick()
        assertEquals(View.VISIBLE, views.tvPrivacyCheckedTips.visibility)
        // The tip must hide by itself within waitUntil's default five seconds.
        assertTrue(AppDriver.waitUntil { views.tvPrivacyCheckedTips.visibility == View.GONE })
        assertTrue(device.orders.isEmpty())
    }

    @Test
    fun aPaidOrderRefreshesTheUserAndOpensTheMainPage() {
        val views = open()
        val before = AppState.currentUser
        // Set before the click, since BillingStandIn reads it only when pay runs.
        BillingStandIn.paid = true
        views.choosePayCb.isChecked = true
        views.choosePayOpenTv.performClick()
        assertTrue(AppDriver.next() is MainActivity)
        assertEquals(screen.getString(R.string.pay_success_text), lastToast())
        // A different user object shows that the user was fetched again after payment.
        assertNotSame(before, AppState.currentUser)
        assertEquals("0.01", AppState.sellPrice)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun loginModeWithoutAUserNameAsksForTheAccountFirst() {
        val views = open { login = true }
        views.choosePayCb.isChecked = true
        views.choosePayOpenTv.performClick()
        val dialog = AppDriver.dialogs().single()
        click(dialog, R.id.tvAccountConfirm)
        assertEquals(screen.getString(R.string.account_empty), ShadowToast.getTextOfLatestToast())
        // An empty name keeps the dialog open; only a filled name goes on to be stored and to
        // place the order.
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.etAccountName).setText("alice")
        click(dialog, R.id.tvAccountConfirm)
        assertEquals("alice", Storage.mmkv!!.decodeString("LOGIN_USERNAME"))
        assertTrue(AppDriver.waitUntil { device.orders.isNotEmpty() })
    }

    @Test
    fun closeAndThePrivacyTextDependOnWhereTheScreenWasOpened() {
        open()
        views.choosePayPrivacyTv.performClick()
        assertTrue(views.choosePayCb.isChecked)
        val text = views.choosePayPrivacyTv.text as Spanned
        // Calls the only clickable span directly instead of simulating a tap at its position.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(views.choosePayPrivacyTv)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals("/privacy", app.nextStartedActivity.data!!.path)
        views.choosePayCloseTv.performClick()
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)

        // With from set to 3, the text close button is gone and the icon only finishes the screen.
        // After the splash, from 0, closing opened MainActivity instead.
        val intent = Intent(RuntimeEnvironment.getApplication(), ChoosePayActivity::class.java).putExtra("from", 3)
        screen = AppDriver.launch(ChoosePayActivity::class.java, intent)
        assertEquals(View.GONE, views.choosePayCloseTv.visibility)
        views.choosePayCloseIv.performClick()
        assertTrue(screen.isFinishing)
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun withoutConsentTheScreenSaysSoAndLoadsNothing() {
        AppDriver.newDevice()
        // Launched without the splash, so consent is still false from resetProcessState.
        screen = AppDriver.launch(ChoosePayActivity::class.java)
        assertEquals("您尚未同意隐私政策，请退出应用重新进入并同意", ShadowToast.getTextOfLatestToast())
        // Gives any load 300 ms to show that it did not happen.
        AppDriver.waitUntil(300) { false }
        assertNull(views.choosePayRv.adapter)
        assertFalse(views.choosePayOpenTv.isShown)
    }
}
