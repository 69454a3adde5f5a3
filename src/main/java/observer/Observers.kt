/*
 * Turns RxJava Observer events into the two ApiCallback methods: every item goes to onSuccess and
 * an error to onFailure. Subscription and completion are ignored, so no Disposable is kept.
 */
package observer

import bean.PayResponse
import bean.ProductListResponse
import com.qb.camera.module.home.model.bean.UserEntity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** What a request's observer hands its answer or failure to. */
interface ApiCallback<T> {
    fun onSuccess(data: T)
    fun onFailure(e: Throwable)
}

open class ApiObserver<T : Any>(private val callback: ApiCallback<T>) : Observer<T> {
    override fun onSubscribe(d: Disposable) {}
    /**
     * An Observable that emits several items calls onSuccess once for each.
     */
    override fun onNext(t: T) = callback.onSuccess(t)
    override fun onError(e: Throwable) = callback.onFailure(e)
    override fun onComplete() {}
}

/**
 * These subclasses only fix the type argument.
 */
class ProductsObserver(callback: ApiCallback<ProductListResponse>) : ApiObserver<ProductListResponse>(callback)

class OrderObserver(callback: ApiCallback<PayResponse>) : ApiObserver<PayResponse>(callback)

class UserInfoObserver(callback: ApiCallback<UserEntity>) : ApiObserver<UserEntity>(callback)
