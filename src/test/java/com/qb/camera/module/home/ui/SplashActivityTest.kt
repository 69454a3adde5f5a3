/*
 * Tests the splash's consent flow against BackendStandIn. Agreeing stores consent, loads settings
 * and attribution, and moves on to the purchase or main screen. Agreeing while offline, or
 * disagreeing, leaves consent unstored. A launch with stored consent skips the dialog. Storage
 * values are written directly before start to recreate the state earlier launches leave behind.
 */
package com.qb.camera.module.home.ui

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.qb.camera.AppDriver
import com.qb.camera.AppTest
import com.qb.camera.databinding.ActivitySplashBinding
import com.tuopu.qwxja.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import state.AppState
import storage.Storage

class SplashActivityTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun agreeOnFirstLaunchStoresConsentLoadsAndOpensThePurchaseScreen() {
        AppDriver.newDevice()
        val splash = AppDriver.start() as SplashActivity
        click(AppDriver.dialogs().single(), R.id.tvAgree)
        val next = AppDriver.next()
        assertTrue(next is ChoosePayActivity)
        // The default of -1 tells a missing extra apart from the 0 the splash passes.
        assertEquals(0, next!!.intent.getIntExtra("from", -1))
        assertTrue(Storage.getBoolean("AGREE_PRIVATE_FLAG"))
        // Consent is kept twice: as a Boolean flag and as a protocol status number that becomes 1
        // after agreeing.
        assertEquals(1, Storage.mmkv!!.protocolStatus())
        assertEquals(100, splash.getBinding<ActivitySplashBinding>().launchProgressBar.progress)
        assertTrue(splash.isFinishing)
        assertEquals("400-000-0000", AppState.customerService)
        assertEquals("趣拍相机", AppState.settings["shareTitle"])
        // The attribution answer is read from its own SharedPreferences file, not from Storage.
        val attribution = app.getSharedPreferences("qb-report-qb-adapter", Context.MODE_PRIVATE)
        assertEquals("2", attribution.getString("attribution_info", ""))
    }

    @Test
    fun aMemberGoesToTheMainPage() {
        // An expiry one day ahead (86,400,000 ms) makes the backend's /user answer report the user
        // as not expired.
        AppDriver.newDevice().expiry = System.currentTimeMillis() + 86_400_000
        assertTrue(agreeAndMoveOn() is MainActivity)
    }

    @Test
    fun agreeWhileOfflineShowsAToastAndKeepsTheDialog() {
        AppDriver.newDevice()
        // Leaves no active network for the app to find.
        @Suppress("DEPRECATION")
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        AppDriver.start()
        val dialog = AppDriver.dialogs().single()
        click(dialog, R.id.tvAgree)
        assertEquals(app.getString(R.string.common_network_offline), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertFalse(Storage.getBoolean("AGREE_PRIVATE_FLAG"))
        assertEquals(0, Storage.mmkv!!.protocolStatus())
    }

    @Test
    fun disagreeStoresStatusZeroClosesAndTheNextLaunchAsksAgain() {
        AppDriver.newDevice()
        // Status 1, as an earlier agreement leaves it, so the test can see disagreeing set it back
        // to 0.
        Storage.put("PROTOCOL_STATUS_FLAG", 1)
        val splash = AppDriver.start()
        click(AppDriver.dialogs().single(), R.id.tvNotAgree)
        assertEquals(0, Storage.mmkv!!.protocolStatus())
        assertTrue(splash.isFinishing)
        assertTrue(AppDriver.dialogs().isEmpty())
        AppDriver.start()
        assertEquals(1, AppDriver.dialogs().size)
    }

    @Test
    fun aLaterLaunchWithConsentGoesStraightOn() {
        AppDriver.newDevice()
        Storage.put("PROTOCOL_STATUS_FLAG", 1)
        // Both consent records are set, as an earlier agreement leaves them.
        Storage.put("AGREE_PRIVATE_FLAG", true)
        AppDriver.start()
        assertTrue(AppDriver.dialogs().isEmpty())
        assertTrue(AppDriver.next() is ChoosePayActivity)
    }

    @Test
    fun theDialogLinksOpenTheAgreementAndPolicyPages() {
        AppDriver.newDevice()
        AppDriver.start()
        val content = AppDriver.dialogs().single().findViewById<TextView>(R.id.tvPolicyContent)
        val text = content.text as Spanned
        // Each span is clicked and its intent read at once, so the pages follow the spans' order
        // in the text: agreement, then privacy.
        val pages = text.getSpans(0, text.length, ClickableSpan::class.java).map {
            it.onClick(content)
            shadowOf(app).nextStartedActivity
        }
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW), pages.map { it.action })
        assertEquals(listOf("/agreement", "/privacy"), pages.map { it.data!!.path })
    }
}
