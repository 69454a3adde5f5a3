/*
 * Checks how the app falls back when no backend answers. After newDevice, the URL is pointed at
 * loopback port 1, where the test expects connections to fail. The splash must then show its error
 * toast. The purchase screen, launched directly, must still log vip_interface with a failed
 * attribution, close its loading dialog and leave the open button enabled.
 */
package com.qb.camera

import android.app.Dialog
import com.qb.camera.module.home.ui.ChoosePayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import util.AnalyticsTracker

class BackendFailureTest : AppTest() {
    @Test
    fun aBackendThatIsDownReachesBothScreens() {
        AppDriver.newDevice()
        System.setProperty(network.RetrofitClient.BASE_URL_SETTING, "http://127.0.0.1:1/")
        AppDriver.start()
        click(AppDriver.dialogs().single(), com.tuopu.qwxja.R.id.tvAgree)
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == "网络异常，退出重试" })

        val screen = AppDriver.launch(ChoosePayActivity::class.java)
        // Taken straight after launch, so this is the screen's loading dialog.
        val loading: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(AppDriver.waitUntil { AnalyticsTracker.sdk().events.lastOrNull()?.first == "vip_interface" })
        assertEquals("失败", AnalyticsTracker.sdk().events.last().second.get("attribution"))
        assertFalse(loading.isShowing)
        assertTrue(ChoosePayActivity.getBindingOf(screen).choosePayOpenTv.isEnabled)
    }
}
