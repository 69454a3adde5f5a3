/*
 * Sets up UMConfigure with one app key in two steps: preInit needs a context and a channel, and
 * init later sets logging and starts collection for a phone device.
 */
package analytics

import android.content.Context
import com.qb.camera.App
import com.umeng.commonsdk.UMConfigure

object UmengInit {
    const val APP_KEY = "YOUR_UMENG_APP_KEY"

    fun preInit(context: Context, channel: String) {
        UMConfigure.preInit(context, APP_KEY, channel)
    }

    fun init(channel: String, logEnabled: Boolean) {
        UMConfigure.setLogEnabled(logEnabled)
        UMConfigure.init(App.instance, APP_KEY, channel, UMConfigure.DEVICE_TYPE_PHONE, "")
    }
}
