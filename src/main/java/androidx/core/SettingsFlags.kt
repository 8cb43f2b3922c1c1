package androidx.core

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.talmetix.planetevolution.http.bean.user.UserAssetsVO

/**
 * The user's assets and account flags as Compose state for the top bar and dialogs. Every setter
 * also writes AppPrefs, and each state starts from the stored value, so they survive a restart.
 */
object SettingsFlags {
    val instance: SettingsFlags get() = this
    val assets: SettingsFlags get() = this

    /** Gold and diamonds, shown in the top bar. */
    val titleResId: MutableState<Int> by lazy { mutableStateOf(AppPrefs.userGold) }
    val subtitleResId: MutableState<Int> by lazy { mutableStateOf(AppPrefs.userDiamond) }
    val avatarUrl: MutableState<String?> by lazy { mutableStateOf(AppPrefs.userAvatar) }
    val vipState: MutableState<Boolean> by lazy { mutableStateOf(AppPrefs.userActivation) }
    /** The account status; -1 until the server has sent the user. */
    private val status: MutableState<Int> by lazy { mutableStateOf(AppPrefs.userStatus) }
    /** Logged in means a status above 0 (0 is a guest account). */
    val isActive: MutableState<Boolean> by lazy { mutableStateOf(AppPrefs.isUserActivated()) }
    val isLoggedIn: MutableState<Boolean> get() = isActive
    /** The bound web id, -1 when none. */
    val userFlags: MutableState<Int> by lazy { mutableStateOf(AppPrefs.userWebId) }
    val userId: MutableState<Int> by lazy { mutableStateOf(AppPrefs.userId) }
    /** Music switch, shown in the settings rows. */
    val stateHolder: MutableState<Boolean> by lazy { mutableStateOf(AppPrefs.isMusicEnabled) }
    /** The sale-price discount level; the buy price is recomputed when it changes. */
    private val salePrice: MutableState<Int> by lazy { mutableStateOf(AppPrefs.discountedPricesLevel) }
    /** Props last sent by the server (shop and lucky draw). */
    val props: MutableState<Any?> = mutableStateOf(null)

    fun advancedActivated(): MutableState<Boolean> = vipState
    fun getActivationState(): MutableState<Boolean> = vipState
    fun advancedLevel(): MutableState<Int> = status
    fun getLoggedInState(): MutableState<Boolean> = isActive
    fun getWidState(): MutableState<Int> = userFlags
    fun getUpdateState(): MutableState<Int> = salePrice

    fun setGoldNum(num: Int) {
        AppPrefs.userGold = num
        titleResId.value = num
    }

    fun setDiamondNum(num: Int) {
        AppPrefs.userDiamond = num
        subtitleResId.value = num
    }

    fun setStatus(value: Int) {
        AppPrefs.userStatus = value
        status.value = value
        isActive.value = AppPrefs.isUserActivated()
    }

    fun setAvatar(url: String?) {
        AppPrefs.userAvatar = url
        avatarUrl.value = AppPrefs.userAvatar
    }

    fun setWid(wid: Int?) {
        AppPrefs.updateUserWebId(wid)
        userFlags.value = AppPrefs.userWebId
    }

    fun setActivation(activated: Boolean) {
        AppPrefs.userActivation = activated
        vipState.value = activated
    }

    fun setSalePrice(level: Int) {
        AppPrefs.discountedPricesLevel = level
        salePrice.value = level
    }

    /** A null payload leaves the assets unchanged. */
    fun setAssets(data: UserAssetsVO?) {
        data ?: return
        setGoldNum(data.goldNum)
        setDiamondNum(data.diamondNum)
    }

    fun setProps(data: Any?) {
        if (data != null) props.value = data
    }

    fun updateAssets(bizData: UserAssetsVO?) = setAssets(bizData)
    fun updateProps(bizData: Any?) = setProps(bizData)
}
