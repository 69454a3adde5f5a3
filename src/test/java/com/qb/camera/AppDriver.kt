/*
 * Drives the real app under Robolectric. AppDriver launches activities through controllers it
 * keeps, runs the main looper while real time passes so server replies can arrive, and turns each
 * intent the app starts into a launched activity. AppTest wraps this for JUnit and tears down
 * every kept activity after each test. A test calls newDevice before start so that the app's first
 * requests already go to BackendStandIn under a fresh device id.
 */
package com.qb.camera

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendStandIn
import billing.BillingStandIn
import com.tuopu.qwxja.R
import network.RetrofitClient
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import state.AppState
import storage.Storage
import java.time.Duration
import java.util.UUID

/** Starts the app as Android would, against the backend stand-in, and follows its screens. */
object AppDriver {
    /**
     * Lazy, so one server is started on first use and then serves every test in the process;
     * nothing here stops it.
     */
    val backend: BackendStandIn by lazy { BackendStandIn.start() }
    private val controllers = ArrayList<ActivityController<*>>()

    /** Points the app at the stand-in and gives this install a device id of its own. */
    fun newDevice(): BackendStandIn.Device {
        System.setProperty(RetrofitClient.BASE_URL_SETTING, backend.url)
        // The random id gives each call a fresh Device with default settings, so changes a test
        // makes to it never reach another test.
        val id = "device-" + UUID.randomUUID()
        Storage.put("DEVICE_ID", id)
        return backend.device(id)
    }

    fun <T : Activity> launch(type: Class<T>, intent: android.content.Intent? = null): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** The launcher activity, as the manifest names it. */
    fun start(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(launch.component!!.className) as Class<Activity>, launch)
    }

    /** Runs the main looper, its clock along with real time, until [done] or [millis] pass. */
    fun waitUntil(millis: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            // Each round idles 25 ms of looper time and then sleeps 25 ms of real time, so posted
            // delays and HTTP replies advance together; the default 5000 ms gives about 100
            // rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (done()) return true
            Thread.sleep(25)
        }
        // Checks once more after the deadline, so a condition that became true during the last
        // sleep still counts.
        return done()
    }

    /** Launches the next activity the app starts, with the intent it starts it with. */
    fun next(millis: Long = 8000): Activity? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        // Stops at the first started intent it sees, and reading nextStartedActivity takes that
        // intent off Robolectric's queue.
        waitUntil(millis) { app.nextStartedActivity?.also { intent = it } != null }
        val started = intent ?: return null
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(started.component!!.className) as Class<Activity>, started)
    }

    /**
     * Robolectric keeps dismissed dialogs in its shown list, which is why the isShowing filter is
     * needed.
     */
    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /**
     * Walks the view tree depth first, skipping hidden views and blank texts; an EditText counts
     * because it is a TextView.
     */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun finishAll() {
        // runCatching lets teardown go on to the remaining controllers when one activity fails to
        // pause, stop or be destroyed.
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
    }
}

/** Each test starts the app anew: AppState and the billing answer are process-wide. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun resetProcessState() {
        AppState.privacyAgreed = false
        AppState.currentUser = null
        AppState.userInfo = null
        BillingStandIn.paid = false
    }

    @After
    fun closeActivities() = AppDriver.finishAll()

    fun click(dialog: Dialog, id: Int) = dialog.findViewById<View>(id).performClick()

    /** A first launch on which the user agrees; returns the screen the splash moves on to. */
    fun agreeAndMoveOn(): Activity {
        AppDriver.start()
        // single() fails the test unless exactly one dialog is showing.
        click(AppDriver.dialogs().single(), R.id.tvAgree)
        return AppDriver.next()!!
    }
}
