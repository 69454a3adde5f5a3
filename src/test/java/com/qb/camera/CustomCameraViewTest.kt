/*
 * Tests CustomCameraView on its own inside a bare Activity, with neither the backend nor AppTest's
 * reset. Tapping the shutter must fill the cover preview and replace the take-photo group with the
 * result group. Tapping reset must clear the preview and swap the two groups back.
 */
package com.qb.camera

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.luck.lib.camerax.CustomCameraView
import com.luck.lib.camerax.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomCameraViewTest {
    @Test
    fun takePhotoShowsItAndRetakeBringsTheButtonBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val camera = CustomCameraView(activity)
        activity.setContentView(camera)
        val preview = camera.findViewById<ImageView>(R.id.cover_preview)
        val take = camera.findViewById<View>(R.id.take_photo_group)
        val result = camera.findViewById<View>(R.id.take_photo_result_group)

        camera.findViewById<View>(R.id.take_photo_iv).performClick()
        assertNotNull(preview.drawable)
        // Both lists are in the order preview, result group, take group.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(preview, result, take).map { it.visibility })

        camera.findViewById<View>(R.id.take_photo_reset_iv).performClick()
        assertNull(preview.drawable)
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(preview, result, take).map { it.visibility })
    }
}
