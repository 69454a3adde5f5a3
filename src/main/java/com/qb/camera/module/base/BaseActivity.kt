/*
 * Subclasses supply a binding, an optional presenter and onCreateFollow, and onCreate calls them
 * in a fixed order. onDestroy undoes the dialog, presenter and EventBus setup. An activity whose
 * createPresenter returns a presenter has to implement MvpView, because it is cast to one.
 */
package com.qb.camera.module.base

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import contract.MvpView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Inflates the screen's binding once, attaches its presenter and registers it on EventBus when
 * it has subscribers.
 */
abstract class BaseActivity : AppCompatActivity() {
    lateinit var binding: ViewBinding
    var mPresenter: BasePresenter<*>? = null
    private var loadingDialog: Dialog? = null

    abstract val viewBinding: ViewBinding

    abstract fun createPresenter(): BasePresenter<*>?

    protected abstract fun onCreateFollow(savedInstanceState: Bundle?)

    open fun setWindowFlag() {}

    @Suppress("UNCHECKED_CAST")
    @JvmName("getTypedBinding")
    fun <T : ViewBinding> getBinding(): T = binding as T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so window flags are in place before the content is attached.
        setWindowFlag()
        binding = viewBinding
        setContentView(binding.root)
        @Suppress("UNCHECKED_CAST")
        mPresenter = createPresenter()?.also { (it as BasePresenter<MvpView>).attachView(this as MvpView) }
        // EventBus throws when asked to register a class with no @Subscribe method, so the public
        // methods are checked first.
        if (javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }) {
            EventBus.getDefault().register(this)
        }
        // Runs last, so the subclass finds the content view, presenter and EventBus registration
        // already set up.
        onCreateFollow(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a still-showing dialog from outliving the activity's window.
        hideLoadingDialog()
        mPresenter?.detachView()
        // The isRegistered check matches the conditional register in onCreate, so an activity that
        // never registered is left alone.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    fun showLoadingDialog() {
        // Built on first use and reused afterwards; it cannot be cancelled, so only
        // hideLoadingDialog closes it.
        if (loadingDialog == null) {
            loadingDialog = Dialog(this).apply {
                setContentView(ProgressBar(context))
                setCancelable(false)
            }
        }
        loadingDialog?.show()
    }

    fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /** Runs the request off the main thread and delivers its result on it. */
    fun <T> Observable<T>.applySchedulers(): Observable<T> =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
