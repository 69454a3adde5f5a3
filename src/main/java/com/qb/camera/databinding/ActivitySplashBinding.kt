/*
 * The splash screen's binding. inflate builds the layout without a parent, and the constructor
 * looks up the progress bar once.
 */
package com.qb.camera.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import com.tuopu.qwxja.R

class ActivitySplashBinding private constructor(private val rootView: View) : ViewBinding {
    val launchProgressBar: ProgressBar = rootView.findViewById(R.id.launchProgressBar)

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivitySplashBinding(inflater.inflate(R.layout.activity_splash, null, false))
    }
}
