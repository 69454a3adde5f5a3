/*
 * Classes that Gson fills from the backend's JSON and that the order request is sent as. A class
 * whose parameters all have defaults gets a no-argument constructor, so a key missing from the
 * JSON keeps its default. PayRequest and PayOrderRequest have no defaults and only go out as the
 * request body.
 */
package bean

import com.google.gson.JsonObject

class AppConfig(val app: App = App(), val attribute: Attribute = Attribute()) {
    class App(val email: String = "", val customerService: String = "")

    class Attribute(
        val open: Boolean = false,
        val timeout: Long = 0,
        val vip: Boolean = false,
        val trial: Boolean = false,
        val login: Boolean = false,
    )
}

data class Attribution(val key: String = "", val value: String = "")

class PayWay(val id: String = "", val name: String = "")

/**
 * sellPrice is text with a default of "0", and the product list shows it unchanged after a
 * currency sign.
 */
class ProductEntity(
    val productId: String = "",
    val productSkuId: String = "",
    val productName: String = "",
    val sellPrice: String = "0",
    val attributionList: ArrayList<Attribution> = ArrayList(),
    val payWayList: ArrayList<PayWay> = ArrayList(),
)

class ProductListResponse(val list: ArrayList<ProductEntity> = ArrayList(), val deviceAttribution: Boolean = false)

class PayRequest(val productId: String, val quantity: Int, val productSkuId: String)

class PayOrderRequest(val request: PayRequest, val payWayId: String)

class PayResponse(val payData: PayData = PayData()) {
    class PayData(val needPay: Boolean = false, val payWayCode: String = "", val payData: JsonObject = JsonObject())
}
