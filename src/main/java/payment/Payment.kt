/*
 * Each provider starts a payment through BillingStandIn on its own channel string and turns the
 * result into one of three EventBus events. Screens learn the outcome by subscribing to those
 * events, not from a return value.
 */
package payment

import android.app.Activity
import billing.BillingStandIn
import event.PayErrorEvent
import event.PayFailEvent
import event.PaySuccessEvent
import org.greenrobot.eventbus.EventBus

/** Pays an order's pay data on one channel and posts the outcome on EventBus. */
open class PaymentProvider(private val activity: Activity, private val channel: String) {
    fun pay(payData: String) {
        BillingStandIn.pay(activity, channel, payData) { result ->
            EventBus.getDefault().post(
                when (result) {
                    BillingStandIn.Result.PAID -> PaySuccessEvent()
                    BillingStandIn.Result.UNPAID -> PayFailEvent()
                    BillingStandIn.Result.ERROR -> PayErrorEvent()
                }
            )
        }
    }
}

class PaymentAlipayProvider(activity: Activity) : PaymentProvider(activity, "alipay")

class PaymentDialogProvider(activity: Activity) : PaymentProvider(activity, "wepay")
