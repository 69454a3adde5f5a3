/*
 * Runs the VIP purchase screen: it loads the product list, shows the first product with its price
 * text and pay ways, and on the open button creates an order and starts an Alipay or dialog
 * payment for the response. Network results come back through the PayView overrides, and payment
 * outcomes arrive as EventBus events. A successful payment refreshes the user info, which stores
 * the user and closes the screen. fromSource, read from the "from" extra, picks the close control,
 * the analytics event names and the enter_page value. selectedProduct and selectedPayWay hold the
 * current choice that the click handler and the reports read.
 */
package com.qb.camera.module.home.ui

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import anim.startAnimator
import state.AppState
import bean.Attribution
import bean.PayOrderRequest
import bean.PayRequest
import bean.PayResponse
import bean.PayWay
import bean.ProductEntity
import bean.ProductListResponse
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.qb.camera.App
import com.qb.camera.databinding.ActivityChoosePayBinding
import com.qb.camera.module.base.BaseActivity
import com.qb.camera.module.base.BasePresenter
import com.qb.camera.module.home.adapter.ChoosePayAdapter
import com.qb.camera.module.home.adapter.PayBannerAdapter
import com.qb.camera.module.home.adapter.PayWayAdapter
import com.qb.camera.module.home.model.bean.UserEntity
import com.qb.camera.utils.AnimatorLifecycleObserver
import com.qb.camera.widget.GridSpacingItemDecoration
import com.tuopu.qwxja.R
import com.umeng.analytics.MobclickAgent
import contract.PayView
import dialog.AccountDialog
import dialog.AccountDialogCallback
import dialog.PrivacyCheckedListener
import dialog.PrivacyLinkSpan
import event.LoginSuccessEvent
import event.PayErrorEvent
import event.PayFailEvent
import event.PaySuccessEvent
import ext.onClick
import ext.showToast
import listener.ChoosePayClickListener
import listener.PayWayClickListener
import listener.ProductClickListener
import network.RetrofitClient
import observer.OrderObserver
import observer.ProductsObserver
import observer.UserInfoObserver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import payment.PaymentAlipayProvider
import payment.PaymentDialogProvider
import presenter.OrderCallback
import presenter.PayPresenter
import presenter.ProductsCallback
import presenter.UserInfoCallback
import storage.Storage
import util.AnalyticsTracker
import util.AppLogger
import java.math.BigDecimal
import java.math.RoundingMode

class ChoosePayActivity : BaseActivity(), PayView {

    companion object {
        /**
         * Scans the list in order and returns the value of the first entry whose key equals key; a
         * null list, an empty list or no match gives "".
         */
        fun findAttribution(list: ArrayList<Attribution>?, key: String): String {
            if (list.isNullOrEmpty()) {
                return ""
            }
            for ((attributionKey, value) in list) {
                if (key == attributionKey) {
                    return value
                }
            }
            return ""
        }

        /**
         * Exposes the binding to classes outside the activity, such as HideTipAnimatorListener,
         * which cannot reach it directly.
         */
        fun getBindingOf(activity: ChoosePayActivity): ActivityChoosePayBinding {
            return activity.binding as ActivityChoosePayBinding
        }
    }

    /**
     * Set to the first pay way of each shown product; it is internal, so other classes in the
     * module can read or replace it. The open button reads it at click time.
     */
    internal var selectedPayWay: PayWay? = null
    private var selectedProduct: ProductEntity? = null
    /**
     * 0 means the screen was opened with no "from" extra; getEnterPage maps 0 to 3 onto page
     * names.
     */
    private var fromSource = 0
    internal var ready = false
    /**
     * Held only so onDestroy can cancel the open-button animation.
     */
    private var tipAnimator: ObjectAnimator? = null

    /**
     * The attribution field is "成功" (success) or "失败" (failure), and interfaceName is passed
     * through unchanged.
     */
    private fun reportVipInterface(success: Boolean, interfaceName: String, price: String) {
        val params = HashMap<String, Any>()
        params["enter_page"] = getEnterPage()
        params["interface"] = interfaceName
        if (success) {
            params["attribution"] = "成功"
        } else {
            params["attribution"] = "失败"
        }
        // Rounds up to two places before converting, e.g. "12.345" gives 12.35 and "9.9" gives
        // 9.9.
        params["price"] = BigDecimal(price).setScale(2, RoundingMode.UP).toDouble()
        AnalyticsTracker.track("vip_interface", params)
    }

    /**
     * Product and pay-way names fall back to "" when nothing has been selected yet.
     */
    private fun reportPaymentEvent(eventName: String) {
        val params = HashMap<String, Any>()
        params["enter_page"] = getEnterPage()
        params["payment_type"] = selectedProduct?.productName ?: ""
        params["payment_method"] = selectedPayWay?.name ?: ""
        AnalyticsTracker.track(eventName, params)
    }

    /**
     * A null payData is ignored, and any payType other than the two handled below does nothing.
     */
    private fun startPayment(payData: String?, payType: Int) {
        if (payData == null) {
            return
        }
        when (payType) {
            // 4098 is used for "wepay" codes and 4097 for "alipay" codes; see onPayResult.
            4098 -> PaymentDialogProvider(this@ChoosePayActivity).pay(payData)
            4097 -> PaymentAlipayProvider(this@ChoosePayActivity).pay(payData)
        }
    }

    /**
     * Builds the agreement line as the prompt text followed by the policy name in 《》, colours that
     * bracketed part and makes it tappable. It is rebuilt on every showProduct call.
     */
    private fun setupPrivacyText() {
        val privacy = getString(R.string.about_us_user_private_text)
        val ss = SpannableStringBuilder()
        ss.append(getString(R.string.buy_vip_privacy_text))
        // start and end bracket the 《…》 part only, so the prompt text stays plain.
        val start = ss.length
        ss.append("《")
        ss.append(privacy)
        ss.append("》")
        val end = ss.length
        ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(
            this@ChoosePayActivity,
            R.color.color_0b81f9
        ))
            , start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The clickable span only receives taps because LinkMovementMethod is set on the TextView
        // below.
        ss.setSpan(PrivacyLinkSpan(this, privacy), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        (binding as ActivityChoosePayBinding).choosePayPrivacyTv.movementMethod = LinkMovementMethod.getInstance()
        (binding as ActivityChoosePayBinding).choosePayPrivacyTv.text = ss
        (binding as ActivityChoosePayBinding).choosePayPrivacyTv.setOnClickListener(ChoosePayClickListener(this@ChoosePayActivity, 3))
        (binding as ActivityChoosePayBinding).choosePayCb.setOnCheckedChangeListener(PrivacyCheckedListener(this@ChoosePayActivity))
    }

    /**
     * Cancels the looping open-button animation so it does not keep running after the screen is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        tipAnimator?.cancel()
    }

    /**
     * Applies the bottom slide-in transition when the screen opens.
     */
    override fun setWindowFlag() {
        super.setWindowFlag()
        overridePendingTransition(R.anim.push_bottom_in, R.anim.bottom_silent)
    }

    /**
     * The steps run in this order: bar setup, fromSource and close controls, analytics, product
     * load, animation, list layout, banner, and privacy text.
     */
    override fun onCreateFollow(bundle: Bundle?) {
        val immersionBar = ImmersionBar.with(this@ChoosePayActivity)
        immersionBar.statusBarDarkFont(false)
        immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
        immersionBar.fitsSystemWindows(false)
        immersionBar.init()
        // With fromSource 0 only the text close button is shown, and it opens MainActivity before
        // finishing; any other value shows the icon, which just finishes.
        fromSource = intent.getIntExtra("from", 0)
        if (fromSource == 0) {
            (binding as ActivityChoosePayBinding).choosePayCloseTv.visibility = View.VISIBLE
            (binding as ActivityChoosePayBinding).choosePayCloseIv.visibility = View.GONE
            // Umeng events are sent only after privacy consent and when the configured key string
            // is non-empty.
            if (AppState.privacyAgreed && (!TextUtils.isEmpty("YOUR_UMENG_APP_KEY") || !TextUtils.isEmpty("YOUR_UMENG_APP_KEY"))) {
                MobclickAgent.onEvent(App.instance, "start_vip_page")
                AppLogger.log("um eventId：start_vip_page")
            }
        } else {
            (binding as ActivityChoosePayBinding).choosePayCloseTv.visibility = View.GONE
            (binding as ActivityChoosePayBinding).choosePayCloseIv.visibility = View.VISIBLE
            if (AppState.privacyAgreed && (!TextUtils.isEmpty("YOUR_UMENG_APP_KEY") || !TextUtils.isEmpty("YOUR_UMENG_APP_KEY"))) {
                MobclickAgent.onEvent(App.instance, "other_vip_page")
                AppLogger.log("um eventId：other_vip_page")
            }
        }
        val params = HashMap<String, Any>()
        params["enter_page"] = getEnterPage()
        AnalyticsTracker.track("vip_page", params)
        // The product list is requested only after privacy consent and while the presenter still
        // has a view attached; its result is handed to ProductsCallback.
        if (AppState.privacyAgreed) {
            val presenter = mPresenter as PayPresenter
            if (presenter.view != null) {
                presenter.view?.showLoading()
                val callback = ProductsCallback(presenter)
                RetrofitClient.Holder.instance.api().getProductList().applySchedulers().subscribe(ProductsObserver(callback))
            }
        } else {
            Storage.showMessage("您尚未同意隐私政策，请退出应用重新进入并同意")
        }
        tipAnimator = (binding as ActivityChoosePayBinding).choosePayOpenTv.startAnimator()
        (binding as ActivityChoosePayBinding).choosePayRv.layoutManager = GridLayoutManager(this@ChoosePayActivity, 3)
        // Prevents a second spacing decoration from being added, since each one would widen the
        // gaps again.
        if ((binding as ActivityChoosePayBinding).choosePayRv.itemDecorationCount == 0) {
            (binding as ActivityChoosePayBinding).choosePayRv.addItemDecoration(GridSpacingItemDecoration(3, resources.getDimension(R.dimen.dp_12).toInt()))
        }
        (binding as ActivityChoosePayBinding).choosePayCloseIv.onClick {
            // Closing by icon returns to whatever screen is underneath.
            AnalyticsTracker.track("vip_close")
            finish()
        }
        (binding as ActivityChoosePayBinding).choosePayCloseTv.onClick {
            // Closing by text opens MainActivity first, so the user does not end up with no screen
            // when fromSource is 0.
            AnalyticsTracker.track("vip_close")
            startActivity(Intent(this@ChoosePayActivity, MainActivity::class.java))
            finish()
        }
        // Three entries give the banner three pages; their content is left to PayBannerAdapter.
        val bannerList = arrayListOf("", "", "")
        val bannerAdapter = PayBannerAdapter()
        (binding as ActivityChoosePayBinding).bannerVp.j = bannerAdapter
        val banner = (binding as ActivityChoosePayBinding).bannerVp
        banner.f(true)
        banner.g(true)
        banner.h.a().i = View.GONE
        banner.i()
        banner.b(bannerList)
        setupPrivacyText()
    }

    /**
     * Nothing happens when the server reports needPay false. Otherwise the pay-way code prefix
     * picks the provider, and codes matching neither prefix start nothing.
     */
    override fun onPayResult(result: PayResponse?) {
        result?.let {
            val pay = it.payData
            if (pay.needPay) {
                try {
                    if (pay.payWayCode.startsWith("alipay")) {
                        startPayment(pay.payData.toString(), 4097)
                    } else if (pay.payWayCode.startsWith("wepay")) {
                        startPayment(pay.payData.toString(), 4098)
                    }
                } catch (e: Exception) {
                    AppLogger.log("订单异常：" + e.message)
                    onEventPayError(PayErrorEvent())
                }
            }
        }
    }

    /**
     * An empty list, or a list emptied by the trial filter, leaves the grid without an adapter and
     * selects nothing.
     */
    override fun onProductsLoaded(response: ProductListResponse?) {
        response?.let {
            val products = it.list
            if (products.size > 0) {
                val filterProducts = ArrayList<ProductEntity>()
                // users who already had a trial don't get trial products again
                val isTrialUser = AppState.isGuest.not() && AppState.userInfo!!.trial
                for (product in products) {
                    // For a trial user, every product whose name contains "试用" is skipped.
                    if (isTrialUser && product.productName.contains("试用")) {
                        continue
                    }
                    filterProducts.add(product)
                }
                // Change animations are turned off so that rebinding a selected item does not
                // cross-fade.
                if (filterProducts.size > 0) {
                    val adapter = ChoosePayAdapter(filterProducts)
                    (binding as ActivityChoosePayBinding).choosePayRv.adapter = adapter
                    ((binding as ActivityChoosePayBinding).choosePayRv.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
                    adapter.setOnItemClickListener(ProductClickListener(adapter, this@ChoosePayActivity))
                    // The first remaining product is preselected, so the open button works before
                    // any tap.
                    showProduct(filterProducts[0])
                    reportVipInterface(it.deviceAttribution, "成功", filterProducts[0].sellPrice)
                    (binding as ActivityChoosePayBinding).choosePayPriceTv.text = "VIP超级会员"
                }
            }
        }
    }

    /**
     * Makes product the current selection and redraws the price text, the open button and the
     * pay-way list for it. The product needs at least one pay way, and the first one becomes the
     * selection.
     */
    internal fun showProduct(product: ProductEntity) {
        selectedProduct = product
        val attributions = product.attributionList
        (binding as ActivityChoosePayBinding).choosePayHintTv.visibility = View.INVISIBLE
        setupPrivacyText()
        val wayList = product.payWayList
        selectedPayWay = wayList[0]
        (binding as ActivityChoosePayBinding).choosePayOpenTv.visibility = View.VISIBLE
        // An attribution with key "key4" overrides all computed button text.
        val hintText = findAttribution(attributions, "key4")
        if (!TextUtils.isEmpty(hintText)) {
            (binding as ActivityChoosePayBinding).choosePayOpenTv.text = hintText
        } else {
            // An exact string match: "0.01" gets the fixed trial text, while "0.010" falls through
            // to the formatted price.
            if (product.sellPrice == "0.01") {
                (binding as ActivityChoosePayBinding).choosePayOpenTv.text = "1分钱试用3天超级会员"
            } else {
                // For example, "30.00" becomes "30" and "9.9" becomes "9.9"; the result fills the
                // placeholder in choose_pay_open_text.
                val strPrice =
                    BigDecimal(product.sellPrice).setScale(2, RoundingMode.UP).stripTrailingZeros().toPlainString()
                val strPay = String.format(App.instance.resources.getString(R.string.choose_pay_open_text), strPrice)
                val priceText = SpannableStringBuilder(strPay)
                // Shrinks only the first character of the formatted text.
                priceText.setSpan(
                    AbsoluteSizeSpan(App.instance.resources.getDimensionPixelOffset(R.dimen.sp_11)),
                    0,
                    1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                (binding as ActivityChoosePayBinding).choosePayOpenTv.text = priceText
            }
        }
        (binding as ActivityChoosePayBinding).choosePayOpenTv.onClick {
            // Each showProduct call replaces this listener, so the request uses the product
            // captured here and the pay way selected at the moment of the tap.
            val payWay = selectedPayWay ?: return@onClick
            // With the agreement unchecked, the tip fades from alpha 1 to 0 over 3000 ms.
            // HideTipAnimatorListener then hides it, and no order is sent.
            if ((binding as ActivityChoosePayBinding).choosePayCb.isChecked.not()) {
                (binding as ActivityChoosePayBinding).tvPrivacyCheckedTips.visibility = View.VISIBLE
                val tips = (binding as ActivityChoosePayBinding).tvPrivacyCheckedTips
                // The animator is registered with AnimatorLifecycleObserver, which is given the
                // screen lifecycle.
                lifecycle.addObserver(AnimatorLifecycleObserver(ObjectAnimator.ofPropertyValuesHolder(
                    tips, PropertyValuesHolder.ofFloat(
                        "alpha", 1.0f, 0.9f, 0.8f, 0f
                    )
                ).apply {
                    // 3000 ms is the full fade from visible to transparent.
                    duration = 3000
                    addListener(HideTipAnimatorListener(this@ChoosePayActivity))
                    start()
                }, lifecycle))
                return@onClick
            }
            // The button is disabled before the request to block double orders. It is enabled
            // again by showError, by the pay error and fail events, and by the account-dialog
            // branch below.
            if (AppState.privacyAgreed) {
                (binding as ActivityChoosePayBinding).choosePayOpenTv.isEnabled = false
                if (fromSource == 0) {
                    if (AppState.privacyAgreed && (!TextUtils.isEmpty("YOUR_UMENG_APP_KEY") || !TextUtils.isEmpty(
                            "YOUR_UMENG_APP_KEY"
                        ))
                    ) {
                        MobclickAgent.onEvent(App.instance, "start_vip_but_click")
                        AppLogger.log("um eventId：start_vip_but_click")
                    }
                } else {
                    if (AppState.privacyAgreed && (!TextUtils.isEmpty("YOUR_UMENG_APP_KEY") || !TextUtils.isEmpty(
                            "YOUR_UMENG_APP_KEY"
                        ))
                    ) {
                        MobclickAgent.onEvent(App.instance, "other_vip_but_click")
                        AppLogger.log("um eventId：other_vip_but_click")
                    }
                }
                val params = HashMap<String, Any>()
                params["enter_page"] = getEnterPage()
                params["attribution"] = selectedPayWay?.name ?: ""
                // Uses the same round-up-to-two-places rule as reportVipInterface.
                params["price"] =
                    BigDecimal(selectedProduct?.sellPrice ?: "").setScale(2, RoundingMode.UP).toDouble()
                AnalyticsTracker.track("vip_open_click", params)
                // userInfo is asserted only when the user is not a guest, because of short-circuit
                // evaluation.
                val isLogin = !AppState.isGuest && AppState.userInfo!!.login
                if (isLogin) {
                    // a logged-in user without a stored user name has to finish the dialog first
                    val userName = Storage.mmkv?.decodeString("LOGIN_USERNAME")
                    // A null or empty stored LOGIN_USERNAME counts as missing.
                    if ((userName ?: "").isEmpty()) {
                        (binding as ActivityChoosePayBinding).choosePayOpenTv.isEnabled = true
                        AccountDialog(this@ChoosePayActivity, AccountDialogCallback(this@ChoosePayActivity)).show()
                        return@onClick
                    }
                }
                // The order is built from the product captured by this listener, not from
                // selectedProduct.
                val req = PayRequest(
                    product.productId,
                    1,
                    product.productSkuId
                )
                // The pay way id comes from selectedPayWay as read at the top of the click.
                val payOrder = PayOrderRequest(req, payWay.id)
                val presenter = mPresenter as PayPresenter
                if (presenter.view != null) {
                    presenter.view?.showLoading()
                    val callback = OrderCallback(presenter)
                    RetrofitClient.Holder.instance.api().createOrder(payOrder).applySchedulers().subscribe(OrderObserver(callback))
                }
            } else {
                Storage.showMessage("您尚未同意隐私政策，请退出应用重新进入并同意")
            }
        }
        // The pay-way row appears only when there is more than one choice; with one choice the
        // preselected pay way is used silently.
        if (wayList.size > 1) {
            (binding as ActivityChoosePayBinding).payWayRv.visibility = View.VISIBLE
            val adapter = PayWayAdapter(wayList)
            (binding as ActivityChoosePayBinding).payWayRv.adapter = adapter
            ((binding as ActivityChoosePayBinding).payWayRv.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (binding as ActivityChoosePayBinding).payWayRv.layoutManager = LinearLayoutManager(this@ChoosePayActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter.setOnItemClickListener(PayWayClickListener(adapter, this@ChoosePayActivity, 2))
        } else {
            (binding as ActivityChoosePayBinding).payWayRv.visibility = View.GONE
        }
    }

    /**
     * Stores the user in AppState and MMKV, then posts LoginSuccessEvent. Screens opened with
     * fromSource 0 go on to MainActivity before this one finishes.
     */
    override fun onUserInfoLoaded(response: UserEntity?) {
        response?.let {
            AppState.currentUser = it
            Storage.mmkv?.saveUser(it)
            EventBus.getDefault().post(LoginSuccessEvent())
            // Requires that a product has been shown, since selectedProduct is asserted non-null.
            AppState.sellPrice = selectedProduct!!.sellPrice
            if (fromSource == 0) {
                startActivity(Intent(this@ChoosePayActivity, MainActivity::class.java))
            }
            finish()
        }
    }

    /**
     * EventBus delivers this on the main thread, so views and toasts can be used directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPaySuccess(event: PaySuccessEvent) {
        val tipsText = getString(R.string.pay_success_text)
        showToast(R.drawable.ic_toast_success, tipsText)
        if (fromSource == 0) {
            if (AppState.privacyAgreed && (!TextUtils.isEmpty("YOUR_UMENG_APP_KEY") || !TextUtils.isEmpty(
                    "YOUR_UMENG_APP_KEY"
                ))
            ) {
                MobclickAgent.onEvent(App.instance, "start_payment_success")
                AppLogger.log("um eventId：start_payment_success")
            }
        } else {
            if (AppState.privacyAgreed && (!TextUtils.isEmpty("YOUR_UMENG_APP_KEY") || !TextUtils.isEmpty(
                    "YOUR_UMENG_APP_KEY"
                ))
            ) {
                MobclickAgent.onEvent(App.instance, "other_payment_success")
                AppLogger.log("um eventId：other_payment_success")
            }
        }
        // After reporting, the user info is refetched so the paid status can be loaded; the result
        // goes to UserInfoCallback.
        reportPaymentEvent("payment_success")
        val presenter = mPresenter as PayPresenter
        if (presenter.view != null) {
            presenter.view?.showLoading()
            val callback = UserInfoCallback(presenter)
            RetrofitClient.Holder.instance.api().getUserInfo().applySchedulers().subscribe(UserInfoObserver(callback))
        }
    }

    /**
     * Handled the same way as onEventPayFail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayError(event: PayErrorEvent) {
        (binding as ActivityChoosePayBinding).choosePayOpenTv.isEnabled = true
        val tipsText = getString(R.string.pay_failed_text)
        showToast(R.drawable.ic_toast_failed, tipsText)
        reportPaymentEvent("payment_fail")
    }

    /**
     * Handled the same way as onEventPayError.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayFail(event: PayFailEvent) {
        (binding as ActivityChoosePayBinding).choosePayOpenTv.isEnabled = true
        val tipsText = getString(R.string.pay_failed_text)
        showToast(R.drawable.ic_toast_failed, tipsText)
        reportPaymentEvent("payment_fail")
    }

    override fun onRequestFailed() {
        // The price is "0", so the report records 0.0.
        reportVipInterface(false, "失败", "0")
        hideLoadingDialog()
    }

    /**
     * Unknown fromSource values map to "", and analytics reports then send an empty enter_page.
     */
    internal fun getEnterPage() : String {
        return when (fromSource) {
            0 -> "start"
            1 -> "home"
            2 -> "making"
            3 -> "my"
            else -> ""
        }
    }

    /**
     * Each read of this property inflates a new layout instance.
     */
    override val viewBinding: ViewBinding get() {
        return ActivityChoosePayBinding.inflate(layoutInflater)
    }

    override fun createPresenter() : BasePresenter<*> {
        return PayPresenter()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun hideLoading() {
        hideLoadingDialog()
    }

    /**
     * Re-enables the open button so the user can retry after an error.
     */
    override fun showError() {
        (binding as ActivityChoosePayBinding).choosePayOpenTv.isEnabled = true
    }

}
