/*
 * Keeps the device id that the network client sends with every request. DeviceConfigure creates it
 * once with UTDevice and stores it as DEVICE_ID, which Storage.getDeviceId reads back. QBReporter
 * makes sure the id exists, then saves maker, model and release as one line of text.
 */
package com.qb.report

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.qb.camera.App
import com.ut.device.UTDevice
import storage.Storage

object DeviceConfigure {
    /** Answers "did" with this install's device id, made once and stored. */
    fun get(key: String, callback: (String) -> Unit) {
        // For any key other than "did" the callback is never called.
        if (key == "did") {
            var did = Storage.getDeviceId()
            // An empty stored value means no id yet, so one is created and saved; later calls
            // reuse it.
            if (did.isEmpty()) {
                did = UTDevice.getUtdid(App.instance)
                Storage.put("DEVICE_ID", did)
            }
            callback(did)
        }
    }

    fun getAndroidID(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}

object QBReporter {
    /** Stores what the device tells of itself for older systems. */
    fun updateDeviceInfo() {
        DeviceConfigure.get("did") {}
        Storage.put("DEVICE_INFO", Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE)
    }
}
