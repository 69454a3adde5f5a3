/*
 * Walks the app screen by screen as a JUnit test, which main can also run outside a test runner.
 * run starts the launcher, lets each screen settle, reports it, and follows the next started
 * activity until none comes. The agree choice is passed from main to run through a system
 * property. show draws the activity and every dialog that is showing into one bitmap.
 */
package com.qb.camera

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The start: the app under Robolectric against the backend stand-in. Prints each screen it reaches
 * (activity, visible texts, dialogs too) and saves a PNG of it under target/screens. Given the
 * argument "agree", it taps Agree on the privacy dialog and follows the app on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun run() {
        AppDriver.newDevice()
        var activity: Activity? = AppDriver.start()
        while (activity != null) {
            // The condition never holds, so this just runs the looper for two seconds to let the
            // screen load.
            AppDriver.waitUntil(2000) { false }
            show(activity)
            val agree = AppDriver.dialogs().firstNotNullOfOrNull { it.findViewById<View>(com.tuopu.qwxja.R.id.tvAgree) }
            if (agree == null || System.getProperty("agree") == null) {
                // Without agree, a screen that shows the privacy dialog ends the walk, since
                // nothing will move it on; any other screen waits up to four seconds for the next
                // one.
                activity = if (agree == null) AppDriver.next(4000) else null
            } else {
                agree.performClick()
                activity = AppDriver.next()
            }
        }
    }

    private fun show(activity: Activity) {
        val name = activity.javaClass.simpleName
        // The activity's own window must come first, because index 0 sets the bitmap's size and
        // draws without a wash.
        val roots = listOf(activity.window.decorView) + AppDriver.dialogs().map { it.window!!.decorView }
        println("== $name")
        roots.forEachIndexed { i, root -> AppDriver.texts(root).forEach { println((if (i > 0) "   [dialog] " else "   ") + it) } }
        val screen = roots[0]
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Each dialog gets a translucent black wash over what lies below it and is then centred on
        // the activity's bounds.
        roots.forEachIndexed { i, root ->
            if (i > 0) canvas.drawColor(0x99000000.toInt())
            canvas.save()
            canvas.translate((screen.width - root.width) / 2f, (screen.height - root.height) / 2f)
            root.draw(canvas)
            canvas.restore()
        }
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved ${file.path}")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            if ("agree" in args) System.setProperty("agree", "true")
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
