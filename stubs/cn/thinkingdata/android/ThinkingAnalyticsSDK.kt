// Stand-in for ThinkingData's analytics SDK, which no registry here serves: it has only the
// members the app calls and keeps what it is given in memory; nothing is sent anywhere.
package cn.thinkingdata.android

import android.content.Context
import org.json.JSONObject

class ThinkingAnalyticsSDK private constructor(val appId: String, val serverUrl: String) {
    fun interface DynamicSuperPropertiesTracker {
        fun getDynamicSuperProperties(): JSONObject
    }

    var accountId: String? = null
    var distinctId: String? = null
    var superProps = JSONObject()
    val userProperties = JSONObject()
    var dynamicTracker: DynamicSuperPropertiesTracker? = null
    val events = ArrayList<Pair<String, JSONObject>>()

    fun login(accountId: String) {
        this.accountId = accountId
    }

    fun identify(distinctId: String) {
        this.distinctId = distinctId
    }

    fun setSuperProperties(properties: JSONObject) {
        superProps = properties
    }

    fun setDynamicSuperPropertiesTracker(tracker: DynamicSuperPropertiesTracker) {
        dynamicTracker = tracker
    }

    fun user_set(properties: JSONObject) {
        properties.keys().forEach { userProperties.put(it, properties.get(it)) }
    }

    fun track(event: String, properties: JSONObject = JSONObject()) {
        events.add(event to properties)
    }

    companion object {
        var timeOffset = 0L

        /**
         * Builds a new instance on every call and never reads context, whereas ThinkingData's SDK
         * keeps one instance per app id and returns it again.
         */
        fun sharedInstance(context: Context, appId: String, serverUrl: String) = ThinkingAnalyticsSDK(appId, serverUrl)

        fun calibrateTime(serverTime: Long) {
            timeOffset = serverTime - System.currentTimeMillis()
        }
    }
}
