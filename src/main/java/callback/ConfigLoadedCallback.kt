/*
 * Success replaces AppState.settings with the whole map; failure only logs, so the previous
 * settings stay.
 */
package callback

import observer.ApiCallback
import observer.ApiObserver
import state.AppState
import util.AppLogger

/** Keeps the backend's settings in AppState.settings. */
class ConfigLoadedCallback : ApiObserver<Map<String, String>>(object : ApiCallback<Map<String, String>> {
    override fun onSuccess(data: Map<String, String>) {
        AppState.settings = data
    }

    override fun onFailure(e: Throwable) {
        AppLogger.log("settings failed: $e")
    }
})
