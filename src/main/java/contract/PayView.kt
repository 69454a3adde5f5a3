/*
 * Adds the purchase screen's product, order and failure results to MvpView.
 */
package contract

import bean.PayResponse
import bean.ProductListResponse

interface PayView : MvpView {
    fun onProductsLoaded(response: ProductListResponse?)
    fun onPayResult(result: PayResponse?)
    fun onRequestFailed()
}
