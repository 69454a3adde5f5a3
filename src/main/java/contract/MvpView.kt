/*
 * What presenters call on a screen. onConfigLoaded and showNetworkError have empty defaults, so
 * only screens that need them override them.
 */
package contract

import bean.AppConfig
import com.qb.camera.module.home.model.bean.UserEntity

interface MvpView {
    fun showLoading()
    fun hideLoading()
    fun showError()
    fun onUserInfoLoaded(user: UserEntity?)
    fun onConfigLoaded(config: AppConfig?) {}
    fun showNetworkError() {}
}
