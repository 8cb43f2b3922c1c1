/*
 * Wraps PrefStore in one object of typed properties and helper functions. Each one reads a key
 * with a fallback default or writes the key back. Daily merge counts use a key built from a short
 * date string, formatted in the GMT+08:00 zone from ActivityTimerState.getRemainingTime(), so a
 * new counter starts whenever that date text changes. Level purchase and video-unlock values use a
 * key with the level number as suffix. The get/set functions at the end forward to the properties,
 * and the JvmName annotations keep those functions from clashing with the property accessors on
 * the JVM.
 */
package androidx.core

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * 应用偏好设置管理对象，封装对本地键值存储的读写。
 */
object AppPrefs {
    /** The same object, as some callers reach it. */
    val instance: AppPrefs get() = this


    // 每日合成次数统计相关方法
    fun incrementDailyMergeCount() {
        // Builds today's key and reads it through getDailyMergeCountFor, which takes the direct
        // branch because the key is non-empty, then stores that value plus one; if anything
        // throws, the stored count stays unchanged.
        try {
            // 获取东八区时间的当前日期
            val dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT).apply {
                timeZone = TimeZone.getTimeZone("GMT+08:00") // 东八区
            }
            // Two times on the same GMT+08:00 calendar day format to the same text and therefore
            // hit the same counter key.
            val currentDate = dateFormat.format(Date(ActivityTimerState.getRemainingTime()))
            val key = "DAILY_MERGE_NUM_$currentDate"

            // 获取当前值并+1
            val current = getDailyMergeCountFor(key)
            PrefStore.putInt(key, current + 1)
        } catch (e: Exception) {
            // 出错时忽略
        }
    }

    /**
     * 批量写入计数Map
     */
    fun writeCounts(map: Map<String, Int>) {
        // Each entry is written as-is under its own key, overwriting any existing value; keys not
        // in the map are left alone, and an empty map writes nothing.
        map.forEach { (key, value) ->
            PrefStore.putInt(key, value)
        }
    }

    /**
     * Builds its key exactly as incrementDailyMergeCount does, so it reads the counter that method
     * writes; it returns 0 when the key is absent or when formatting throws.
     */
    fun getDailyMergeCount(): Int {
        return try {
            // 获取东八区时间的当前日期
            val dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT).apply {
                timeZone = TimeZone.getTimeZone("GMT+08:00") // 东八区
            }
            val currentDate = dateFormat.format(Date(ActivityTimerState.getRemainingTime()))
            val key = "DAILY_MERGE_NUM_$currentDate"

            val value = PrefStore.getInt(key, 0)
            value
        } catch (e: Exception) {
            0
        }
    }

    /**
     * 使用指定的key获取每日合成次数
     * @param dateKey 完整的key；为空时使用当天日期
     */
    fun getDailyMergeCountFor(dateKey: String?): Int {
        // Both null and "" take the today branch; any other string is used verbatim as the full
        // key, with no DAILY_MERGE_NUM_ prefix added.
        return if (!dateKey.isNullOrEmpty()) {
            // 直接使用传入的完整key
            PrefStore.getInt(dateKey, 0)
        } else {
            // 默认使用今天的日期作为key
            try {
                val dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT).apply {
                    timeZone = TimeZone.getTimeZone("GMT+08:00")
                }
                val date = dateFormat.format(Date(ActivityTimerState.getRemainingTime()))
                PrefStore.getInt("DAILY_MERGE_NUM_$date", 0)
            } catch (e: Exception) {
                0
            }
        }
    }

    /**
     * 获取所有等级的关卡购买次数
     * 返回格式：Map<key, 购买次数>，只包含非零的 LEVEL_BUY_COUNT_ 项
     */
    fun getLevelBuyCounts(): Map<String, Int> {
        val result = mutableMapOf<String, Int>()
        // 获取所有已存储的键
        val keys = PrefStore.getAllKeys()
        // A null key set yields an empty map; result entries keep the full key, e.g.
        // "LEVEL_BUY_COUNT_3", not the bare level number.
        keys?.forEach { key ->
            if (key.startsWith("LEVEL_BUY_COUNT_")) {
                val value = PrefStore.getInt(key, 0)
                // Zero counts are dropped, so callers cannot tell an absent level from one stored
                // as 0.
                if (value != 0) {
                    result[key] = value
                }
            }
        }
        return result
    }

    fun getLevelBuyCount(level: Int): Int {
        return PrefStore.getInt("LEVEL_BUY_COUNT_$level", 0)
    }

    fun incrementLevelBuyCount(level: Int) {
        // A level with no stored value reads as 0, so the first call stores 1.
        PrefStore.putInt("LEVEL_BUY_COUNT_$level", getLevelBuyCount(level) + 1)
    }

    fun getLevelVideoUnlock(level: Int): Int {
        return PrefStore.getInt("LEVEL_VIDEO_UNLOCK_$level", 0)
    }

    fun setLevelVideoUnlock(level: Int, value: Int) {
        PrefStore.putInt("LEVEL_VIDEO_UNLOCK_$level", value)
    }

    /**
     * 检查更新专用插屏广告的计数并决定是否展示，如果触发展示则重置计数器
     * 返回：true-应该展示（并已重置计数器），false-不展示
     */
    fun checkUpdateInterstitial(): Boolean {
        val countKey = "UPDATE_INTER_AD"
        val currentCount = PrefStore.getInt(countKey, 0)

        // The counter cycles through 0, 1, 2: from a fresh store, successive calls return false,
        // false, true, and then the pattern repeats, so true comes on every third call.
        return if (currentCount >= 2) {
            // 达到第3次，执行展示并重置计数器
            PrefStore.putInt(countKey, 0)
            true
        } else {
            // 未达到第3次，计数+1
            PrefStore.putInt(countKey, currentCount + 1)
            false
        }
    }

    /**
     * The default is evaluated on each read, so until the key is written the value follows the
     * current ActivityTimerState time.
     */
    var checkInDate: Long
        get() = PrefStore.getLong("74e82e", ActivityTimerState.getRemainingTime())
        set(value) {
            PrefStore.putLong("74e82e", value)
        }

    /**
     * Defaults in these getters are only returned, never stored, so an unset key keeps yielding
     * its default on every read.
     */
    var isMusicEnabled: Boolean
        get() = PrefStore.getBoolean("MUSIC_ENABLE", true)
        set(value) {
            PrefStore.putBoolean("MUSIC_ENABLE", value)
        }

    var isSoundEnabled: Boolean
        get() = PrefStore.getBoolean("SOUND_ENABLED", true)
        set(value) {
            PrefStore.putBoolean("SOUND_ENABLED", value)
        }

    /**
     * Distinct JVM accessor names avoid a signature clash with the explicit
     * getCurrentServerHighestLevel/setCurrentServerHighestLevel functions declared below; the same
     * applies to the other JvmName-annotated properties.
     */
    @get:JvmName("currentServerHighestLevelGet")
    @set:JvmName("currentServerHighestLevelSet")
    var currentServerHighestLevel: Int
        get() = PrefStore.getInt("CURRENT_SERVER_HIGHEST_LEVEL", 1)
        set(value) {
            PrefStore.putInt("CURRENT_SERVER_HIGHEST_LEVEL", value)
        }

    var adStrategy: Int
        get() = PrefStore.getInt("Ad_STRATEGY", 1)
        set(value) {
            PrefStore.putInt("Ad_STRATEGY", value)
        }

    var languageConfig: Int
        get() = PrefStore.getInt("LANGUAGE_CONFIG", -1)
        set(value) {
            PrefStore.putInt("LANGUAGE_CONFIG", value)
        }

    var discountedPricesLevel: Int
        get() = PrefStore.getInt("DISCOUNTED_PRICES_LEVEL", 0)
        set(value) {
            PrefStore.putInt("DISCOUNTED_PRICES_LEVEL", value)
        }

    @get:JvmName("currentHighestLevelGet")
    @set:JvmName("currentHighestLevelSet")
    var currentHighestLevel: Int
        get() = PrefStore.getInt("CURRENT_HIGHEST_LEVEL", 1)
        set(value) {
            PrefStore.putInt("CURRENT_HIGHEST_LEVEL", value)
        }

    var isPrivacyPolicyAgreed: Boolean
        get() = PrefStore.getBoolean("SP_AGREE_PRIVACY_POLICY", false)
        set(value) {
            PrefStore.putBoolean("SP_AGREE_PRIVACY_POLICY", value)
        }

    var teachingStep: Int
        get() = PrefStore.getInt("TUTORIAL_STEP", 0)
        set(value) {
            PrefStore.putInt("TUTORIAL_STEP", value)
        }

    /**
     * The JVM names here free getFloatValueA/setFloatValueA for the explicit forwarding functions
     * near the end of the object.
     */
    @get:JvmName("floatValueAGet")
    @set:JvmName("floatValueASet")
    var floatValueA: Double
        get() = PrefStore.getDouble("f03d82", 10000.0)
        set(value) {
            PrefStore.putDouble("f03d82", value)
        }
    @get:JvmName("floatValueBGet")
    @set:JvmName("floatValueBSet")
    var floatValueB: Double
        get() = PrefStore.getDouble("87e475", 0.0)
        set(value) {
            PrefStore.putDouble("87e475", value)
        }
    @get:JvmName("floatValueCGet")
    @set:JvmName("floatValueCSet")
    var floatValueC: Double
        get() = PrefStore.getDouble("867991", 0.0)
        set(value) {
            PrefStore.putDouble("867991", value)
        }
    var publicityTime: Long
        get() = PrefStore.getLong("PUBLICITY_TIME_TEMP", 0L)
        set(value) {
            PrefStore.putLong("PUBLICITY_TIME_TEMP", value)
        }

    var offlineLevelNumber: Int
        get() = PrefStore.getInt("OFFLINE_LEVEL", 0)
        set(value) {
            PrefStore.putInt("OFFLINE_LEVEL", value)
        }

    var syncGameData: Int
        get() = PrefStore.getInt("SYNC_GAME_DATA", -1000)
        set(value) {
            PrefStore.putInt("SYNC_GAME_DATA", value)
        }


    // 用户相关偏好项
    @get:JvmName("userIdGet")
    @set:JvmName("userIdSet")
    var userId: Int
        get() = PrefStore.getInt("sp_user_id", -1)
        set(value) {
            PrefStore.putInt("sp_user_id", value)
        }
    @get:JvmName("userNameGet")
    @set:JvmName("userNameSet")
    var userName: String?
        get() = PrefStore.getString("sp_user_name")
        set(value) {
            // Assigning null is ignored and the previously stored name stays in place; userToken
            // differs, because there null is stored as an empty string.
            if (value != null) {
                PrefStore.putString("sp_user_name", value)
            }
        }
    var userDiamond: Int
        get() = PrefStore.getInt("sp_user_diamond", 0)
        set(value) {
            PrefStore.putInt("sp_user_diamond", value)
        }
    var userGold: Int
        get() = PrefStore.getInt("sp_user_gold", 0)
        set(value) {
            PrefStore.putInt("sp_user_gold", value)
        }
    @get:JvmName("userTokenGet")
    @set:JvmName("userTokenSet")
    var userToken: String?
        get() = PrefStore.getString("sp_user_token")
        set(value) {
            // Null is written as "", so assigning null overwrites any earlier token instead of
            // keeping it.
            PrefStore.putString("sp_user_token", value ?: "")
        }
    @get:JvmName("userAvatarGet")
    @set:JvmName("userAvatarSet")
    var userAvatar: String?
        get() = PrefStore.getString("sp_user_avatar")
        set(value) {
            // As with userName, assigning null leaves the stored avatar unchanged.
            if (value != null) {
                PrefStore.putString("sp_user_avatar", value)
            }
        }
    /**
     * Read-only here; the only writer in this object is updateUserWebId.
     */
    val userWebId: Int
        get() = PrefStore.getInt("sp_user_web_id", -1)

    // 为空时写入 -1
    fun updateUserWebId(webId: Int?) {
        PrefStore.putInt("sp_user_web_id", webId ?: -1)
    }
    @get:JvmName("userStatusGet")
    @set:JvmName("userStatusSet")
    var userStatus: Int
        get() = PrefStore.getInt("sp_user_status", -1)
        set(value) {
            PrefStore.putInt("sp_user_status", value)
        }
    var userActivation: Boolean
        get() = PrefStore.getBoolean("sp_user_activation", false)
        set(value) {
            PrefStore.putBoolean("sp_user_activation", value)
        }
    /** Server clock saved at pause, crash and every 180 s; reads "now" until first written. */
    fun getSavedMillis(): Long = checkInDate
    /**
     * Writes the same key that checkInDate reads, so after this call getSavedMillis returns the
     * stored value instead of following the current time.
     */
    fun setSavedMillis(value: Long) {
        checkInDate = value
    }

    /**
     * Stores the value as offlineLevelNumber under the OFFLINE_LEVEL key.
     */
    fun setLongValueA(value: Int) {
        offlineLevelNumber = value
    }

    /**
     * Returns the locally stored highest level, not currentServerHighestLevel.
     */
    fun getMaxLevel(): Int = currentHighestLevel
    /** A status above 0 is a logged-in account; 0 is a guest and -1 not yet known. */
    fun isUserActivated(): Boolean = userStatus > 0
    /**
     * Returns languageConfig, which is -1 until it is first set.
     */
    fun currentValue(): Int = languageConfig

    // get/set forms of the properties above, as ActivityTimerState and UserSession call them.
    fun getFloatValueA(): Double = floatValueA
    fun setFloatValueA(value: Double) { floatValueA = value }
    fun getFloatValueB(): Double = floatValueB
    fun setFloatValueB(value: Double) { floatValueB = value }
    fun getFloatValueC(): Double = floatValueC
    fun setFloatValueC(value: Double) { floatValueC = value }
    fun getCurrentHighestLevel(): Int = currentHighestLevel
    fun setCurrentHighestLevel(value: Int) { currentHighestLevel = value }
    fun getCurrentServerHighestLevel(): Int = currentServerHighestLevel
    fun setCurrentServerHighestLevel(value: Int) { currentServerHighestLevel = value }
    fun getUserId(): Int = userId
    /**
     * Persists the id first and then assigns SettingsFlags.userId.value; assigning the userId
     * property directly only persists and skips that second step.
     */
    fun setUserId(value: Int) {
        userId = value
        SettingsFlags.userId.value = value
    }
    /**
     * Null maps to "", so these forwarding getters never return null even though the properties
     * can.
     */
    fun getUserName(): String = userName ?: ""
    fun setUserName(value: String?) { userName = value }
    fun setUserToken(value: String?) { userToken = value }
    fun getUserAvatar(): String = userAvatar ?: ""
    fun getUserStatus(): Int = userStatus
}
