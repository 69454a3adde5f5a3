/*
 * Callbacks that route request results to whichever view the presenter holds. Each one reads
 * presenter.view when the answer arrives, so an answer that comes after detachView is dropped
 * without touching the screen.
 */
package presenter

import bean.AppConfig
import bean.PayResponse
import bean.ProductListResponse
import com.qb.camera.module.base.BasePresenter
import com.qb.camera.module.home.model.bean.UserEntity
import contract.MvpView
import contract.PayView
import observer.ApiCallback
import observer.ApiObserver
import util.AppLogger

class SplashPresenter : BasePresenter<MvpView>()

class PayPresenter : BasePresenter<PayView>()

/** The splash's requests: an answer goes to the screen, a failure shows the network error. */
abstract class SplashCallback<T>(private val presenter: SplashPresenter) : ApiCallback<T> {
    abstract fun deliver(view: MvpView, data: T)

    override fun onSuccess(data: T) {
        // A null view means the screen has gone, so the data is thrown away.
        presenter.view?.let { deliver(it, data) }
    }

    override fun onFailure(e: Throwable) {
        // Logged even when no view is attached, so the failure is still recorded.
        AppLogger.log("request failed: $e")
        presenter.view?.showNetworkError()
    }
}

class UserInfoResultCallback(presenter: SplashPresenter) : SplashCallback<UserEntity>(presenter) {
    override fun deliver(view: MvpView, data: UserEntity) = view.onUserInfoLoaded(data)
}

/**
 * Wraps its callback in an observer right away, so it can be handed to subscribe as it is.
 */
class AppConfigObserver(presenter: SplashPresenter) : ApiObserver<AppConfig>(object : SplashCallback<AppConfig>(presenter) {
    override fun deliver(view: MvpView, data: AppConfig) = view.onConfigLoaded(data)
})

/** The purchase screen's requests: each answer ends the loading, a failure reports it. */
abstract class PayCallback<T>(private val presenter: PayPresenter) : ApiCallback<T> {
    abstract fun deliver(view: PayView, data: T)

    override fun onSuccess(data: T) {
        presenter.view?.let {
            // Loading ends before delivery, so a deliver that starts another request can show
            // loading again.
            it.hideLoading()
            deliver(it, data)
        }
    }

    override fun onFailure(e: Throwable) {
        AppLogger.log("request failed: $e")
        presenter.view?.let {
            // Loading ends first, then the generic error, then the screen's own failure handling.
            it.hideLoading()
            it.showError()
            it.onRequestFailed()
        }
    }
}

class ProductsCallback(presenter: PayPresenter) : PayCallback<ProductListResponse>(presenter) {
    override fun deliver(view: PayView, data: ProductListResponse) = view.onProductsLoaded(data)
}

class OrderCallback(presenter: PayPresenter) : PayCallback<PayResponse>(presenter) {
    override fun deliver(view: PayView, data: PayResponse) = view.onPayResult(data)
}

class UserInfoCallback(presenter: PayPresenter) : PayCallback<UserEntity>(presenter) {
    override fun deliver(view: PayView, data: UserEntity) = view.onUserInfoLoaded(data)
}
