/*
 * Talks to the backend through Retrofit, using RxJava 2 Observables and Gson. A single
 * RetrofitClient owns the OkHttp client and builds the ApiService, and PayApi.instance goes
 * through it on every read. ReportAdapter uses the same client directly, so its attribution
 * request carries the device header too.
 */
package network

import bean.AppConfig
import bean.PayOrderRequest
import bean.PayResponse
import bean.ProductListResponse
import com.qb.camera.module.home.model.bean.UserEntity
import io.reactivex.Observable
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import storage.Storage

/** The app's backend. */
interface ApiService {
    @GET("user")
    fun getUserInfo(): Observable<UserEntity>

    @GET("config")
    fun getAppConfig(): Observable<AppConfig>

    @GET("settings")
    fun getSettings(): Observable<Map<String, String>>

    @GET("products")
    fun getProductList(): Observable<ProductListResponse>

    @POST("order")
    fun createOrder(@Body request: PayOrderRequest): Observable<PayResponse>
}

class RetrofitClient {
    /** Every request carries this install's device id, by which the backend knows the user. */
    val client: OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder().header(DEVICE_HEADER, Storage.getDeviceId()).build())
    }.build()
    private var api: ApiService? = null
    private var apiUrl = ""

    fun api(): ApiService {
        val url = baseUrl()
        // The service is rebuilt only when the base URL property has changed since the last build;
        // otherwise the cached one is returned.
        if (api == null || url != apiUrl) {
            apiUrl = url
            // Retrofit needs a base URL that ends in a slash, or this build throws.
            api = Retrofit.Builder().baseUrl(url).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ApiService::class.java)
        }
        return api!!
    }

    object Holder {
        /**
         * One client per process, created the first time Holder is accessed.
         */
        val instance = RetrofitClient()
    }

    companion object {
        const val DEVICE_HEADER = "device-id"
        const val BASE_URL_SETTING = "api.base.url"

        /** The backend's address: the system property api.base.url, else the default. */
        fun baseUrl(): String = System.getProperty(BASE_URL_SETTING, "http://127.0.0.1:8080/")
    }
}

object PayApi {
    /**
     * A getter rather than a stored value, so every read goes through api() and picks up a changed
     * URL.
     */
    val instance: ApiService
        get() = RetrofitClient.Holder.instance.api()
}
