// Stand-in for the Alipay and WeChat Pay SDKs, billing services that cannot be had here. It reads
// the order from the pay data and answers unpaid; only a test's own call sets `paid`.
package billing

import android.app.Activity
import org.json.JSONException
import org.json.JSONObject

object BillingStandIn {
    enum class Result { PAID, UNPAID, ERROR }

    @Volatile
    var paid = false

    /** Answers on the activity's main thread: ERROR when the pay data is no order of [channel]. */
    fun pay(activity: Activity, channel: String, payData: String, callback: (Result) -> Unit) {
        val order = try {
            JSONObject(payData)
        } catch (e: JSONException) {
            null
        }
        val result = when {
            order == null || !order.has("orderId") || !order.optString("payWayCode").startsWith(channel) -> Result.ERROR
            paid -> Result.PAID
            else -> Result.UNPAID
        }
        activity.runOnUiThread { callback(result) }
    }
}
