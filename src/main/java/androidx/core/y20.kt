/*
 * Declares the game server's HTTP endpoints as suspend Retrofit functions and builds the single
 * client that serves them. Each function takes its request headers as a map from the caller. Calls
 * that send data pass a Param as the body, serialised by Gson. Responses are parsed into ApiResult
 * wrappers, except bind, which has its own result type. The companion's i() returns a cached
 * service and rebuilds it only when the server address read at call time differs from the one it
 * was built with.
 */
package androidx.core

import com.talmetix.planetevolution.http.bean.activation.ActivationInfoBean
import com.talmetix.planetevolution.http.bean.building.BuildingBuyBean
import com.talmetix.planetevolution.http.bean.game.GameAdBean
import com.talmetix.planetevolution.http.bean.game.GameDataBean
import com.talmetix.planetevolution.http.bean.giftbox.GiftBoxBean
import com.talmetix.planetevolution.http.bean.levelup.LevelUpBean
import com.talmetix.planetevolution.http.bean.levelup.LevelUpDoubleBean
import com.talmetix.planetevolution.http.bean.login.LoginBean
import com.talmetix.planetevolution.http.bean.luckydraw.LuckyDrawBean
import com.talmetix.planetevolution.http.bean.luckydraw.LuckyDrawRewardBean
import com.talmetix.planetevolution.http.bean.publicity.PublicityStateBean
import com.talmetix.planetevolution.http.bean.shop.ShopBuyBean
import com.talmetix.planetevolution.http.bean.shop.ShopListBean
import com.talmetix.planetevolution.http.bean.task.TaskListBean
import com.talmetix.planetevolution.http.bean.task.TaskRewardBean
import com.talmetix.planetevolution.http.bean.upgrade.UpgradeBean
import com.talmetix.planetevolution.http.bean.upgrade.UpgradePriceBean
import com.talmetix.planetevolution.http.bean.user.UserBean
import com.talmetix.planetevolution.http.param.Param
import com.talmetix.planetevolution.http.result.ApiResult
import com.talmetix.planetevolution.http.result.BindApiResult
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * The game server's API (Retrofit), on OkHttpClientProvider's OkHttp client. Every call carries the headers of
 * BaseViewModel.buildRequestHeaders (token, rct, rcs, platform, version). The server is the
 * setting "planet.server" (a system property), by default a server on this machine.
 */
interface y20 {
    @GET("api/user/info")
    suspend fun userInfo(@HeaderMap headers: Map<String, String>): ApiResult<UserBean>

    @POST("api/user/login")
    suspend fun l(@Body body: Param, @HeaderMap headers: Map<String, String>): ApiResult<LoginBean>

    /**
     * Bind is parsed into BindApiResult rather than an ApiResult wrapper.
     */
    @POST("api/user/bind")
    suspend fun bindWid(@Body body: Param, @HeaderMap headers: Map<String, String>): BindApiResult

    @GET("api/activation/info")
    suspend fun h(@HeaderMap headers: Map<String, String>): ApiResult<ActivationInfoBean>

    /**
     * Activation, like gift-box open, is a POST with no body; the request carries only the
     * headers.
     */
    @POST("api/activation/activate")
    suspend fun m(@HeaderMap headers: Map<String, String>): ApiResult<LoginBean>

    /**
     * The same path serves both reading (GET) and saving (POST) game data. The save's reply is a
     * plain string inside ApiResult.
     */
    @GET("api/game/data")
    suspend fun j(@HeaderMap headers: Map<String, String>): ApiResult<GameDataBean>

    @POST("api/game/data")
    suspend fun t(@Body body: Param, @HeaderMap headers: Map<String, String>): ApiResult<String>

    @GET("api/game/ad")
    suspend fun gameAd(@HeaderMap headers: Map<String, String>): ApiResult<GameAdBean>

    @POST("api/level/reward")
    suspend fun v(@Body body: Param, @HeaderMap headers: Map<String, String>): ApiResult<LevelUpBean>

    @POST("api/level/double")
    suspend fun i(@Body body: Param, @HeaderMap headers: Map<String, String>): ApiResult<LevelUpDoubleBean>

    @POST("api/task/list")
    suspend fun u(@Body body: Param, @HeaderMap headers: Map<String, String>): ApiResult<TaskListBean>

    @POST("api/task/reward")
    suspend fun a(@Body body: Param, @HeaderMap headers: Map<String, String>): ApiResult<TaskRewardBean>

    @GET("api/giftbox/state")
    suspend fun r(@HeaderMap headers: Map<String, String>): ApiResult<GiftBoxBean>

    @POST("api/giftbox/open")
    suspend fun n(@HeaderMap headers: Map<String, String>): ApiResult<GiftBoxBean>

    @GET("api/upgrade/price")
    suspend fun f(@HeaderMap headers: Map<String, String>): ApiResult<UpgradePriceBean>

    @POST("api/upgrade/level")
    suspend fun q(@Body body: Param, @HeaderMap headers: Map<String, String>): ApiResult<UpgradeBean>

    @GET("api/publicity/state")
    suspend fun b(@HeaderMap headers: Map<String, String>): ApiResult<PublicityStateBean>

    @POST("api/publicity/buy")
    suspend fun c(@Body body: Param, @HeaderMap headers: Map<String, String>): ApiResult<PublicityStateBean>

    @GET("api/luckydraw/info")
    suspend fun getLuckyDrawInfo(@HeaderMap headers: Map<String, String>): ApiResult<LuckyDrawBean>

    /**
     * Retrofit fills {code} from the argument and URL-encodes it; the request has no body.
     */
    @POST("api/luckydraw/draw/{code}")
    suspend fun getLuckyDrawReward(@Path("code") code: String, @HeaderMap headers: Map<String, String>): ApiResult<LuckyDrawRewardBean>

    /**
     * The parameter named map is the same header map the other calls take.
     */
    @POST("api/building/buy/{key}")
    suspend fun buyBuilding(@Path("key") path: String, @HeaderMap map: Map<String, String>): ApiResult<BuildingBuyBean>

    @GET("api/shop/list")
    suspend fun fetchShopList(@HeaderMap headers: Map<String, String>): ApiResult<ShopListBean>

    @POST
    suspend fun buyShopGoods(@Url url: String, @HeaderMap headers: Map<String, String>): ApiResult<ShopBuyBean>

    companion object e {
        // The address the cached service was built for; each i() call compares it with the current
        // setting.
        private var baseUrl: String? = null
        // Holds the one shared service; it is replaced only inside i().
        private var service: y20? = null

        /** The server's address: the "planet.server" setting, or port 8080 on this machine. */
        fun baseUrl(): String = (System.getProperty("planet.server") ?: "http://127.0.0.1:8080/").let { if (it.endsWith("/")) it else "$it/" }

        /** The one service; it is built again only when the server setting changes. */
        @Synchronized
        fun i(): y20 {
            // The address is read anew on every call, so changing the system property between
            // calls switches servers. baseUrl() appends a missing trailing slash because Retrofit
            // rejects base URLs that lack one. @Synchronized keeps two threads from building two
            // services at once.
            val url = baseUrl()
            // Here baseUrl without parentheses is the cached field, not the function. The first
            // call builds the service; after that, a new value of the property makes the next call
            // build a fresh client.
            if (service == null || url != baseUrl) {
                // Retrofit throws a status outside 2xx as HttpException, which BaseViewModel maps to "http code N".
                service = Retrofit.Builder().baseUrl(url).client(OkHttpClientProvider().client())
                    .addConverterFactory(GsonConverterFactory.create(JsonUtil.gson)).build().create(y20::class.java)
                // Recorded only after the build succeeds, so a build that throws leaves the old
                // address and service in place, and the next call tries again.
                baseUrl = url
            }
            // Not null here: either the branch above set it, or an earlier call did.
            return service!!
        }
    }
}
