// Stand-in for the app's backend, which cannot be had here: JSON over HTTP on a loopback port
// chosen at start. It knows users by the device-id header (created on first sight, members while
// their expiry time is ahead of its clock), keeps an app-config attribute and an ad attribution
// answer per device, serves settings and products from backend.json beside it, and creates orders.
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class BackendStandIn private constructor(private val server: HttpServer) {
    class Device {
        @Volatile var expiry = 0L
        @Volatile var permanent = false
        @Volatile var vip = false
        @Volatile var trial = false
        @Volatile var login = false
        @Volatile var open = true
        @Volatile var timeout = 3000L
        @Volatile var attributed = false
        val orders: MutableList<JsonObject> = java.util.Collections.synchronizedList(ArrayList())
    }

    private val data = javaClass.getResourceAsStream("backend.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
    private val devices = ConcurrentHashMap<String, Device>()
    private val orderIds = AtomicLong(1000)

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/"

    fun device(id: String): Device = devices.computeIfAbsent(id) { Device() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val device = device(exchange.requestHeaders.getFirst("device-id") ?: "")
        val now = System.currentTimeMillis()
        val (status, body: Any) = when (exchange.requestURI.path) {
            "/user" -> 200 to mapOf(
                "currentTimeMillis" to now.toString(),
                "isPermanent" to device.permanent,
                "isExpired" to (device.expiry <= now),
            )
            "/config" -> 200 to mapOf(
                "app" to data["app"],
                "attribute" to mapOf(
                    "open" to device.open, "timeout" to device.timeout, "vip" to device.vip,
                    "trial" to device.trial, "login" to device.login,
                ),
            )
            "/settings" -> 200 to data["settings"]
            "/products" -> 200 to mapOf("list" to data["products"], "deviceAttribution" to device.attributed)
            "/order" -> createOrder(device, JsonParser.parseReader(exchange.requestBody.reader()).asJsonObject)
            "/attribution" -> 200 to mapOf("attributed" to device.attributed)
            "/agreement", "/privacy" -> 200 to data["pages"].asJsonObject[exchange.requestURI.path.substring(1)]
            else -> 404 to mapOf("error" to "not found")
        }
        val bytes = Gson().toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** Checks the product and pay way, prices the order and builds the pay data from it. */
    private fun createOrder(device: Device, order: JsonObject): Pair<Int, Any> {
        val request = order["request"].asJsonObject
        val product = (data["products"] as JsonArray).map { it.asJsonObject }.firstOrNull {
            it["productId"].asString == request["productId"].asString &&
                it["productSkuId"].asString == request["productSkuId"].asString
        } ?: return 400 to mapOf("error" to "unknown product")
        val payWay = product["payWayList"].asJsonArray.map { it.asJsonObject }
            .firstOrNull { it["id"].asString == order["payWayId"].asString }
            ?: return 400 to mapOf("error" to "pay way not offered")
        val quantity = request["quantity"].asInt
        if (quantity < 1) return 400 to mapOf("error" to "bad quantity")
        val amount = BigDecimal(product["sellPrice"].asString).multiply(BigDecimal(quantity))
        val payData = JsonObject().apply {
            addProperty("orderId", "QB" + orderIds.incrementAndGet())
            addProperty("productId", product["productId"].asString)
            addProperty("subject", product["productName"].asString)
            addProperty("quantity", quantity)
            addProperty("amount", amount.toPlainString())
            addProperty("payWayCode", payWay["code"].asString)
        }
        device.orders.add(payData)
        return 200 to mapOf(
            "payData" to mapOf(
                "needPay" to (amount.signum() > 0),
                "payWayCode" to payWay["code"].asString,
                "payData" to payData,
            ),
        )
    }

    companion object {
        fun start(): BackendStandIn {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            val backend = BackendStandIn(server)
            server.createContext("/") { exchange ->
                try {
                    backend.handle(exchange)
                } catch (e: Exception) {
                    exchange.sendResponseHeaders(400, -1)
                } finally {
                    exchange.close()
                }
            }
            server.start()
            return backend
        }
    }
}
