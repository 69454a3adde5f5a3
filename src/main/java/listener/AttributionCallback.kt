/*
 * Passed to addCallback as a function. Whatever the answer is, it marks the splash's ad step done
 * and asks the splash to navigate.
 */
package listener

import com.qb.camera.module.home.ui.SplashActivity

/** The splash waits for the attribution answer before it moves on. */
class AttributionCallback(private val activity: SplashActivity) : (Boolean) -> Unit {
    override fun invoke(attributed: Boolean) {
        activity.adReady = true
        activity.navigateToMain()
    }
}
