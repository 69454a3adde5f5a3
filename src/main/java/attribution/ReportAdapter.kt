/*
 * Keeps one attribution answer per app. requestAttribution asks the backend's attribution path
 * through the shared OkHttp client, then on the main thread records the answer in the two flags
 * and passes it to every callback added so far. Each callback gets one answer and is dropped, so
 * one added later waits for the next notifyResult. A saved answer goes into SharedPreferences
 * under KEY as "1" or "2".
 */
package attribution

import android.content.Context
import android.os.Handler
import android.os.Looper
import network.RetrofitClient
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/** The report SDK's adapter: asks the ad service whether this install came from an ad. */
class ReportAdapter(val context: Context) {
    val attributionManager = AttributionManager()

    class AttributionManager {
        var open = false
        var timeout = 0L
        // Set after isAttributed, and both are atomic, so a reader that sees true here also sees
        // the answer.
        val hasResult = AtomicBoolean(false)
        val isAttributed = AtomicBoolean(false)
        val handler = Handler(Looper.getMainLooper())
        private val callbacks = ArrayList<(Boolean) -> Unit>()

        fun addCallback(callback: (Boolean) -> Unit) {
            callbacks.add(callback)
        }

        /** Hands the result to each waiting callback once; [save] stores it for later launches. */
        fun notifyResult(context: Context, attributed: Boolean, save: Boolean) {
            if (save) {
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY, if (attributed) "1" else "2").apply()
            }
            // Copying and clearing before the calls means a callback that adds itself again waits
            // for the next result and does not change the list during the loop.
            val waiting = ArrayList(callbacks)
            callbacks.clear()
            waiting.forEach { it(attributed) }
        }

        fun requestAttribution(context: Context) {
            val request = Request.Builder().url(RetrofitClient.baseUrl() + "attribution").build()
            RetrofitClient.Holder.instance.client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {}

                override fun onResponse(call: Call, response: Response) {
                    val attributed = response.use { JSONObject(it.body!!.string()).getBoolean("attributed") }
                    // OkHttp answers on a background thread; posting moves the flag updates and
                    // the callbacks onto the main thread.
                    handler.post {
                        isAttributed.set(attributed)
                        hasResult.set(true)
                        notifyResult(context, attributed, true)
                    }
                }
            })
        }
    }

    companion object {
        const val PREFS = "qb-report-qb-adapter"
        const val KEY = "attribution_info"
        lateinit var instance: ReportAdapter
    }
}
