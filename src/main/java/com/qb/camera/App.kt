/*
 * Sets the lateinit App.instance and ReportAdapter.instance when the process starts, so later code
 * can reach them.
 */
package com.qb.camera

import android.app.Application
import attribution.ReportAdapter

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        ReportAdapter.instance = ReportAdapter(this)
    }

    companion object {
        lateinit var instance: App
    }
}
