/*
 * Small helpers used across the app, reached through the App singleton: a debug logger, a
 * connectivity check, an analytics tracker created on demand, the privacy dialog's callback
 * contract, and clickable text spans that open backend pages. AnalyticsTracker keeps its SDK in
 * one process-wide field, so its track calls do nothing until initSdk has run. The spans read
 * RetrofitClient's base URL only when clicked.
 */
package util

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.qb.camera.App
import network.RetrofitClient
import org.json.JSONObject

object AppLogger {
    fun log(message: String) {
        Log.d("QB", message)
    }
}

object NetworkUtils {
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val manager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network counts as offline, because the safe call yields null and null ==
        // true is false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}

/** Event tracking, off until initSdk runs after consent. */
object AnalyticsTracker {
    private var instance: ThinkingAnalyticsSDK? = null

    fun initSdk() {
        // A second call keeps the first instance.
        if (instance == null) {
            instance = ThinkingAnalyticsSDK.sharedInstance(App.instance, "YOUR_TA_APP_ID", "YOUR_TA_SERVER_URL")
        }
    }

    fun isEnabled(): Boolean = instance != null

    /**
     * Callers must have run initSdk first, because before that the !! throws NullPointerException.
     */
    fun sdk(): ThinkingAnalyticsSDK = instance!!

    fun track(event: String) {
        instance?.track(event)
    }

    fun track(event: String, properties: Map<String, Any>) {
        instance?.track(event, JSONObject(properties))
    }
}

class PrivacyDialog {
    interface OnActionListener {
        fun onAgree(dialog: Dialog)
        fun onDisagree()
    }
}

/** A link in a text that opens one of the backend's pages, in the text's own colour. */
open class PageSpan(private val context: Context, private val page: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(RetrofitClient.baseUrl() + page)))
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}

class UserAgreementSpan(context: Context) : PageSpan(context, "agreement")

class PolicySpan(context: Context) : PageSpan(context, "privacy")
