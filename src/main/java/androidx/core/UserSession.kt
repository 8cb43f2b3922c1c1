/*
 * Copies server responses (app info, merge game data, user profile) into AppPrefs, SettingsFlags
 * and ActivityTimerState, and clears stored user or level data. The read-only properties and
 * helpers read from AppPrefs on each access.
 */
package androidx.core

import com.talmetix.planetevolution.http.bean.user.AppInfo
import com.talmetix.planetevolution.http.bean.user.MergeGameDataVO
import com.talmetix.planetevolution.http.bean.user.User

object UserSession {
    fun applyAppInfo(data: AppInfo?) {
        data ?: return
        // Must run before applyMergeGameData, because startCountdown compares against
        // getRemainingTime, which is -1 until savedMillis is set. Example: time 5 000 and
        // publicityLeftTime 65 000 start a 60 000 ms boost.
        ActivityTimerState.setSavedMillis(data.time)
        applyMergeGameData(data.mergeGameDataVO)
    }

    fun applyMergeGameData(data: MergeGameDataVO?) {
        data ?: return
        ActivityTimerState.startCountdown(data.publicityLeftTime)
        AppPrefs.setCurrentServerHighestLevel(data.level)
        AppPrefs.setLongValueA(data.outlineIncome)
        SettingsFlags.setSalePrice(data.salePrice)
    }

    fun applyUser(data: User?, updateToken: Boolean = false) {
        data ?: return
        AppPrefs.setUserId(data.uid)
        SettingsFlags.setGoldNum(data.goldNum)
        SettingsFlags.setDiamondNum(data.diamondNum)
        SettingsFlags.setStatus(data.status)
        AppPrefs.setUserName(data.userName)
        SettingsFlags.setAvatar(data.avatar)
        // The token is replaced only when requested, so refreshing the profile keeps the stored
        // token.
        if (updateToken) {
            AppPrefs.setUserToken(data.token)
        }
        SettingsFlags.setWid(data.wid)
        SettingsFlags.setActivation(data.isActivation)
    }

    fun clearUserPrefs() {
        PrefStore.remove(
            "sp_user_id", "sp_user_token", "sp_user_status",
            "sp_user_gold", "sp_user_diamond", "sp_user_name",
            "sp_user_avatar", "sp_user_web_id", "sp_user_activation"
        )
    }

    fun clearLevelData() {
        PrefStore.remove("867991", "87e475", "f03d82", "CURRENT_HIGHEST_LEVEL")
        // Also removes every per-level buy counter; this step is skipped when keys() returns null.
        PrefStore.keys()?.filter { it.startsWith("LEVEL_BUY_COUNT_") }?.forEach {
            PrefStore.remove(it)
        }
    }

    val isLoggedIn: Boolean get() = AppPrefs.isUserActivated()
    val uid: String get() = AppPrefs.getUserId().toString()
    val level: Int get() = AppPrefs.getCurrentServerHighestLevel()
    val userName: String get() = AppPrefs.getUserName()
    val status: Int get() = AppPrefs.getUserStatus()

    /**
     * True only when the server's highest level equals the maximum level.
     */
    fun isAtHighestLevel(): Boolean =
        AppPrefs.getCurrentServerHighestLevel() == AppPrefs.getMaxLevel()

    /** The stored token, or null when there is none. */
    fun token(): String? = AppPrefs.userToken?.takeIf { it.isNotEmpty() }

    /** True when the local board was last synced for the current user, so it may be loaded. */
    fun isBoardSynced(): Boolean = AppPrefs.userId > 0 && AppPrefs.syncGameData == AppPrefs.userId
}
