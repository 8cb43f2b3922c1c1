// Stand-in for the game server (not the real one): a small HTTP server on this machine that serves
// every route of the API service y20 in the ApiResult envelope {code, message, data}, from players
// kept in memory. It checks the rcs signature (Crypto.Hmac.sign over "<rct>_<package>" with KeyHolder's key) and the
// token. Start(0) picks a free port; point the app at it with -Dplanet.server=http://127.0.0.1:<port>/.
// Settings (system properties, read at each request): planet.update.url and planet.update.force (an app
// update, answered by user/info), planet.ad.image, planet.ad.link and planet.ad.states (the cross-promotion
// ad of game/ad, none without planet.ad.image; states defaults to 1, shown), planet.refused.tokens
// (comma-separated tokens answered with code 11, the auth error that ends the app).
package com.talmetix.planetevolution.server

import androidx.core.Crypto
import androidx.core.KeyHolder
import androidx.core.JsonUtil
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.talmetix.planetevolution.http.bean.activation.ActivationInfoBean
import com.talmetix.planetevolution.http.bean.bind.BindWebBean
import com.talmetix.planetevolution.http.bean.bind.BindWidBean
import com.talmetix.planetevolution.http.bean.building.BuildingBuyBean
import com.talmetix.planetevolution.http.bean.game.GameAdBean
import com.talmetix.planetevolution.http.bean.game.GameAdInfo
import com.talmetix.planetevolution.http.bean.game.GameDataBean
import com.talmetix.planetevolution.http.bean.giftbox.GiftBoxBean
import com.talmetix.planetevolution.http.bean.levelup.LevelUpBean
import com.talmetix.planetevolution.http.bean.levelup.LevelUpDoubleBean
import com.talmetix.planetevolution.http.bean.login.LoginBean
import com.talmetix.planetevolution.http.bean.luckydraw.LuckyDrawBean
import com.talmetix.planetevolution.http.bean.luckydraw.LuckyDrawInfo
import com.talmetix.planetevolution.http.bean.luckydraw.LuckyDrawRewardBean
import com.talmetix.planetevolution.http.bean.publicity.PublicityStateBean
import com.talmetix.planetevolution.http.bean.shop.ShopBuyBean
import com.talmetix.planetevolution.http.bean.shop.ShopListBean
import com.talmetix.planetevolution.http.bean.shop.ShopSku
import com.talmetix.planetevolution.http.bean.task.TaskItem
import com.talmetix.planetevolution.http.bean.task.TaskListBean
import com.talmetix.planetevolution.http.bean.task.TaskRewardBean
import com.talmetix.planetevolution.http.bean.upgrade.UpgradeBean
import com.talmetix.planetevolution.http.bean.upgrade.UpgradePriceBean
import com.talmetix.planetevolution.http.bean.user.AppInfo
import com.talmetix.planetevolution.http.bean.user.MergeGameDataVO
import com.talmetix.planetevolution.http.bean.user.User
import com.talmetix.planetevolution.http.bean.user.UserAssetsVO
import com.talmetix.planetevolution.http.bean.user.UserBean
import com.talmetix.planetevolution.http.param.Param
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.UUID
import kotlin.random.Random

class GameServer(private val packageName: String = "com.talmetix.planetevolution", private val random: Random = Random.Default) {
    /** A failed request: its envelope code and message. */
    class Fail(val code: Int, message: String) : Exception(message)

    class Player(val uid: Int, var token: String) {
        var account: String? = null; var userName: String? = null; var avatar: String? = null; var status = 0
        var gold = 1000; var diamonds = 50; val props = HashMap<String, Int>()
        var level = 1; var activated = false; var wid: Int? = null; var save: String? = null
        var outlineIncome = 0; var salePrice = 0
        var giftBoxAt = 0L; var publicityEnd = 0L; var totalSpins = 0
        val levelSigns = HashMap<Int, Int>(); val doubled = HashSet<Int>(); val claimed = HashSet<Int>()
        // daily counters, reset by day()
        var day: LocalDate? = null; var spins = 0; var boxes = 0; var shares = 0; var freeBoostUsed = false
        val adsWatched = HashMap<Int, Int>()

        fun day(today: LocalDate) {
            if (day == today) return
            day = today; spins = 0; boxes = 0; shares = 0; freeBoostUsed = false; adsWatched.clear()
            claimed.removeAll { it < 100 }
        }

        fun assets() = UserAssetsVO(diamonds, gold)
        fun user() = User(uid, status, gold, diamonds, activated, token, wid, userName, avatar)
    }

    private var server: HttpServer? = null
    private val players = ArrayList<Player>()
    /** The server clock in ms; tests may move it. */
    var clock: () -> Long = System::currentTimeMillis

    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return s.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    fun player(token: String?): Player? = synchronized(this) { players.find { it.token == token } }

    private fun handle(ex: HttpExchange) {
        val reply: Map<String, Any?> = try {
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val param = if (body.isBlank()) Param() else JsonUtil.fromJson(body, Param::class.java)
            val query = ex.requestURI.rawQuery?.split("&")?.associate { it.substringBefore("=") to it.substringAfter("=") } ?: emptyMap()
            val data = synchronized(this) { route(ex, ex.requestURI.path.trim('/').split("/"), param, query) }
            if (data is BindWebBean && data.uid != null && data.userInfo?.token != ex.requestHeaders.getFirst("token")) {
                mapOf("code" to 2, "message" to "bound to another account", "data" to data)
            } else mapOf("code" to 1, "message" to "ok", "data" to data)
        } catch (e: Fail) {
            mapOf("code" to e.code, "message" to e.message)
        }
        val bytes = JsonUtil.toJson(reply).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange, path: List<String>, p: Param, query: Map<String, String>): Any? {
        val rct = ex.requestHeaders.getFirst("rct")
        val rcs = ex.requestHeaders.getFirst("rcs")
        if (rct == null || rcs != Crypto.Hmac.sign("${rct}_$packageName", KeyHolder.getKey())) throw Fail(-2, "bad signature")
        val token = ex.requestHeaders.getFirst("token")
        if (token != null && token in System.getProperty("planet.refused.tokens").orEmpty().split(",")) throw Fail(11, "account closed")
        val now = clock()
        val route = path.drop(1).take(2).joinToString("/")
        if (route == "user/info") {
            val pl = player(token) ?: Player(players.size + 1, UUID.randomUUID().toString()).also { players.add(it) }
            pl.day(today())
            val update = System.getProperty("planet.update.url")
            return UserBean(update != null, System.getProperty("planet.update.force") == "true", update, token = pl.token, userInfo = pl.user(), adStrategy = 1,
                appInfo = AppInfo(now, MergeGameDataVO(pl.publicityEnd, pl.level, pl.outlineIncome, pl.salePrice)))
        }
        val pl = player(token) ?: throw Fail(10, "please sign in again")
        pl.day(today())
        return when (route) {
            "user/login" -> {
                val account = p.account ?: throw Fail(0, "no account")
                val owner = players.find { it.account == account && it !== pl } ?: pl
                owner.account = account; owner.userName = p.userName; owner.avatar = p.avatar; owner.status = p.accountType ?: 2
                LoginBean(owner.user())
            }
            "user/bind" -> {
                // The link's wid comes as the app got it: the protocol's encrypted BindWidBean text.
                val wid = p.wid?.let { runCatching { JsonUtil.fromJson(Crypto.decrypt(it, KeyHolder.getKey()), BindWidBean::class.java)?.wid }.getOrNull() ?: it.toIntOrNull() }
                    ?: throw Fail(0, "bad web id")
                val owner = players.find { it.wid == wid } ?: pl.also { it.wid = wid }
                BindWebBean(owner.user(), owner.uid)
            }
            "activation/info" -> ActivationInfoBean(pl.totalSpins, pl.account != null, 10, true)
            "activation/activate" -> {
                if (pl.account == null || pl.totalSpins < 10) throw Fail(0, "activation needs sign-in and 10 spins")
                pl.activated = true
                LoginBean(pl.user())
            }
            "game/data" -> if (ex.requestMethod == "POST") {
                pl.save = p.data; "ok"
            } else GameDataBean(pl.save)
            "game/ad" -> GameAdBean(System.getProperty("planet.ad.image")?.let {
                GameAdInfo(it, System.getProperty("planet.ad.link"), System.getProperty("planet.ad.states")?.toIntOrNull() ?: 1)
            })
            "level/reward" -> {
                val level = p.level ?: throw Fail(0, "no level")
                if (level <= 1 || level in pl.levelSigns) throw Fail(0, "reward already taken")
                val gold = level * 100; val diamond = level / 5 + 1
                pl.gold += gold; pl.diamonds += diamond; pl.level = maxOf(pl.level, level)
                val sign = random.nextInt(1, Int.MAX_VALUE).also { pl.levelSigns[level] = it }
                LevelUpBean(sign, pl.assets(), diamond, gold, level)
            }
            "level/double" -> {
                val level = p.level ?: throw Fail(0, "no level")
                if (pl.levelSigns[level] != p.aSign || !pl.doubled.add(level)) throw Fail(0, "reward cannot be doubled")
                // The second half of the reward: the diamonds again, so the shown figure is twice them.
                val diamond = level / 5 + 1
                pl.diamonds += diamond
                LevelUpDoubleBean(pl.assets(), 2 * diamond)
            }
            "task/list" -> {
                val tasks = tasks(pl, p.currentNum ?: 0).filter { it.taskId !in pl.claimed }
                TaskListBean(tasks.filter { it.taskBigType == 1 }, tasks.filter { it.taskBigType == 2 })
            }
            "task/reward" -> {
                val task = tasks(pl, p.currentNum ?: 0).find { it.taskId == p.aTaskId } ?: throw Fail(0, "no such task")
                if (task.taskId in pl.claimed || task.currentNum < task.taskCondition) throw Fail(0, "task not done")
                pl.claimed.add(task.taskId); pl.gold += task.taskRewardGold
                TaskRewardBean(pl.assets())
            }
            "giftbox/state" -> GiftBoxBean(0, maxOf(0L, pl.giftBoxAt - now), null)
            "giftbox/open" -> {
                if (pl.giftBoxAt > now) throw Fail(0, "the gift box is not ready")
                val reward = 200 + pl.level * 50
                pl.gold += reward; pl.boxes++; pl.giftBoxAt = now + GIFT_BOX_MS
                GiftBoxBean(reward, GIFT_BOX_MS, pl.assets())
            }
            "upgrade/price" -> UpgradePriceBean(upgradePrice(pl.outlineIncome), upgradePrice(pl.salePrice))
            "upgrade/level" -> {
                val price = upgradePrice(if (p.type == 1) pl.outlineIncome else pl.salePrice)
                if (price == 0) throw Fail(0, "already at the top level")
                spend(pl, price)
                if (p.type == 1) pl.outlineIncome++ else pl.salePrice++
                UpgradeBean(pl.assets(), pl.outlineIncome, pl.salePrice, upgradePrice(pl.outlineIncome), upgradePrice(pl.salePrice))
            }
            "publicity/state" -> publicity(pl)
            "publicity/buy" -> {
                if (p.type == 1) {
                    if (pl.shares >= MAX_SHARES) throw Fail(0, "no shares left today")
                    pl.shares++
                } else if (pl.freeBoostUsed) spend(pl, BOOST_PRICE) else pl.freeBoostUsed = true
                pl.publicityEnd = maxOf(pl.publicityEnd, now) + BOOST_MS
                publicity(pl)
            }
            "luckydraw/info" -> LuckyDrawBean(pl.spins, MAX_SPINS, WHEEL)
            "luckydraw/draw" -> {
                if (path.getOrNull(3)?.toIntOrNull() != pl.spins) throw Fail(0, "the wheel has moved on")
                if (pl.spins >= MAX_SPINS) throw Fail(0, "no spins left today")
                val item = WHEEL[random.nextInt(WHEEL.size)]
                when (item.type) {
                    1 -> pl.gold += item.number
                    2 -> pl.diamonds += item.number
                    else -> pl.publicityEnd = maxOf(pl.publicityEnd, now) + item.number * 60_000L
                }
                pl.spins++; pl.totalSpins++
                LuckyDrawRewardBean(item.itemId, pl.spins, pl.assets(), HashMap(pl.props))
            }
            "building/buy" -> {
                spend(pl, maxOf(1, path.getOrNull(3)?.toIntOrNull() ?: throw Fail(0, "no building")))
                BuildingBuyBean(pl.assets())
            }
            "shop/list" -> {
                val skus = SHOP.map { it.copy(currentVodNum = pl.adsWatched[it.goodsId] ?: 0) }
                ShopListBean(skus.filter { it.goodsType == 1 }, skus.filter { it.goodsType == 2 }, skus.filter { it.goodsType == 3 })
            }
            "shop/buy" -> {
                val sku = SHOP.find { it.goodsId == path.getOrNull(3)?.toIntOrNull() } ?: throw Fail(0, "no such goods")
                val price = sku.goodsPrice?.toIntOrNull() ?: 0
                var watched: Int? = null
                when (sku.goodsUseType) {
                    1 -> {
                        val count = pl.adsWatched[sku.goodsId] ?: 0
                        if (count >= price || query["vdoNum"]?.toIntOrNull() != count) throw Fail(0, "no more today")
                        watched = count + 1
                        pl.adsWatched[sku.goodsId] = count + 1
                    }
                    3 -> spend(pl, price)
                }
                when (sku.goodsType) {
                    1 -> pl.gold += sku.goodsNum
                    2 -> pl.diamonds += sku.goodsNum
                    else -> pl.props.merge(sku.goodsId.toString(), sku.goodsNum, Int::plus)
                }
                ShopBuyBean(pl.assets(), HashMap(pl.props), watched)
            }
            else -> throw Fail(404, "no route /${path.joinToString("/")}")
        }
    }

    private fun spend(pl: Player, diamonds: Int) {
        if (pl.diamonds < diamonds) throw Fail(0, "not enough diamonds")
        pl.diamonds -= diamonds
    }

    private fun publicity(pl: Player) =
        PublicityStateBean(pl.freeBoostUsed, BOOST_PRICE, pl.publicityEnd, pl.shares, MAX_SHARES, BOOST_MS, pl.assets())

    /** The open tasks with their progress; [merges] is today's merge count the client sent. */
    private fun tasks(pl: Player, merges: Int) = listOf(
        TaskItem(1, 1, 1, "Merge houses", merges, 20, 500),
        TaskItem(2, 2, 1, "Spin the lucky wheel", pl.spins, 3, 300),
        TaskItem(3, 3, 1, "Open the gift box", pl.boxes, 2, 300),
        TaskItem(4, 4, 1, "Play today", 1, 1, 100),
        TaskItem(101, 3, 2, "Reach level 5", pl.level, 5, 2000),
        TaskItem(102, 3, 2, "Reach level 10", pl.level, 10, 5000),
        TaskItem(103, 2, 2, "Spin the wheel 20 times", pl.totalSpins, 20, 3000),
    )

    private fun upgradePrice(level: Int) = if (level >= MAX_UPGRADE) 0 else (level + 1) * 10

    private fun today() = java.time.Instant.ofEpochMilli(clock()).atOffset(ZoneOffset.ofHours(8)).toLocalDate()

    companion object {
        const val GIFT_BOX_MS = 30 * 60_000L
        const val BOOST_MS = 30 * 60_000L
        const val BOOST_PRICE = 20
        const val MAX_SHARES = 3
        const val MAX_SPINS = 10
        const val MAX_UPGRADE = 10
        val WHEEL = listOf(
            LuckyDrawInfo(1, null, 500, 1), LuckyDrawInfo(2, null, 5, 2), LuckyDrawInfo(3, null, 10, 3),
            LuckyDrawInfo(4, null, 1000, 1), LuckyDrawInfo(5, null, 10, 2), LuckyDrawInfo(6, null, 30, 3),
        )
        val SHOP = listOf(
            ShopSku(1, 1, 1, 5000, "3"), ShopSku(2, 1, 3, 20000, "20"),
            ShopSku(11, 2, 2, 10, "1"), ShopSku(12, 2, 1, 5, "5"),
            ShopSku(21, 3, 3, 60, "30"),
        )

        /** Runs the stand-in server: the first argument is the port (0 or none for a free one). */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = GameServer().start(args.firstOrNull()?.toIntOrNull() ?: 0)
            println("stand-in game server on http://127.0.0.1:$port/")
        }
    }
}
