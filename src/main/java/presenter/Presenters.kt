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

/** The splash's user info: a failure shows the network error. */
class UserInfoResultCallback(private val presenter: SplashPresenter) : ApiCallback<UserEntity> {
    override fun onSuccess(data: UserEntity) {
        presenter.view?.onUserInfoLoaded(data)
    }

    override fun onFailure(e: Throwable) {
        AppLogger.log("user info failed: $e")
        presenter.view?.showNetworkError()
    }
}

class AppConfigObserver(presenter: SplashPresenter) : ApiObserver<AppConfig>(object : ApiCallback<AppConfig> {
    override fun onSuccess(data: AppConfig) {
        presenter.view?.onConfigLoaded(data)
    }

    override fun onFailure(e: Throwable) {
        AppLogger.log("config failed: $e")
        presenter.view?.showNetworkError()
    }
})

/** The purchase screen's requests: each answer ends the loading, a failure reports it. */
abstract class PayCallback<T>(private val presenter: PayPresenter) : ApiCallback<T> {
    abstract fun deliver(view: PayView, data: T)

    override fun onSuccess(data: T) {
        presenter.view?.let {
            it.hideLoading()
            deliver(it, data)
        }
    }

    override fun onFailure(e: Throwable) {
        AppLogger.log("request failed: $e")
        presenter.view?.let {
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
