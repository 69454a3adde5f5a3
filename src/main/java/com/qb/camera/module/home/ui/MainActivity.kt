/*
 * Shows one centered text view with the main page string, built in code without a layout file or
 * binding.
 */
package com.qb.camera.module.home.ui

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tuopu.qwxja.R

/** The main page. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            setText(R.string.main_page)
            gravity = Gravity.CENTER
        })
    }
}
