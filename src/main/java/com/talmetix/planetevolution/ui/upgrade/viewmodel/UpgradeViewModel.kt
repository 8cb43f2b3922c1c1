/*
 * Keeps one UpgradeState in Compose state, filled first from the offline level and discounted
 * price level held in AppPrefs. handleAction sends an Empty event to a price-config request and an
 * UpdateDiscount event to an upgrade request. Each request sets loading on start and clears it on
 * error. A successful upgrade also writes the new assets, offline income and sale price to
 * AppPrefs and SettingsFlags.
 */
package com.talmetix.planetevolution.ui.upgrade.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.RequestParams
import androidx.core.f80
import androidx.core.AppPrefs
import androidx.core.UpdateEvent
import androidx.core.UpgradeState
import androidx.core.SettingsFlags
import androidx.core.y20

import com.talmetix.planetevolution.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * 升级/折扣 ViewModel。
 * 管理：离线升级等级、折扣售价、升级价格配置详情。
 */
@HiltViewModel
class UpgradeViewModel @Inject constructor() : BaseViewModel() {

    /**
     * The state is created lazily on first access, which is the init block below reading
     * stateHolder.
     */
    private val state by lazy { mutableStateOf(UpgradeState()) }
    val stateHolder: MutableState<UpgradeState> get() = state

    /**
     * uiState returns the same object as stateHolder, typed as read-only State for observers.
     */
    val uiState: State<UpgradeState> get() = stateHolder

    init {
        // 掩码 25：只替换第 2、3 个字段
        f80.a(stateHolder) { s -> UpgradeState.copyWithMask(s, false, AppPrefs.offlineLevelNumber, AppPrefs.discountedPricesLevel, 0, 0, 25, null) }
    }

    fun handleAction(action: UpdateEvent) {
        when (action) {
            UpdateEvent.Empty -> getPriceConfig()
            is UpdateEvent.UpdateDiscount -> updateDiscount(action.type)
        }
    }

    /** 获取升级价格配置 */
    fun getPriceConfig() {
        // A null data result changes nothing, so after a success the state keeps whatever loading
        // value onStart set.
        withApi(
            request = { y20.e.i().f(requestParams()).apiResult().data },
            onStart = { setLoading(true) },
            onSuccess = { data ->
                data?.let {
                    // 掩码 6：替换第 1、4、5 个字段
                    f80.a(stateHolder) { s -> UpgradeState.copyWithMask(s, false, 0, 0, it.oPrice, it.sPrice, 6, null) }
                }
            },
            onError = { setLoading(false) }
        )
    }

    /** 更新折扣售价等级并获取详情 */
    fun updateDiscount(typeLevel: Int) {
        withApi(
            request = {
                y20.e.i().q(
                    RequestParams.upgrade(typeLevel),
                    requestParams()
                ).apiResult().data
            },
            onStart = { setLoading(true) },
            onSuccess = { data ->
                data?.let {
                    // Writing to AppPrefs first means a later init, in this or any new instance,
                    // seeds offlineLevelNumber with the upgraded income.
                    SettingsFlags.setAssets(it.assetsVO)
                    AppPrefs.offlineLevelNumber = it.outlineIncome
                    SettingsFlags.setSalePrice(it.salePrice)
                    // Here the plain positional copy is used instead of copyWithMask, passing
                    // false in the first position.
                    f80.a(stateHolder) { s ->
                        s.copy(
                            false,
                            it.outlineIncome,
                            it.salePrice,
                            it.oPrice,
                            it.sPrice
                        )
                    }
                }
            },
            onError = { setLoading(false) }
        )
    }

    /**
     * Used as the onStart and onError hook by both requests.
     */
    fun setLoading(loading: Boolean) {
        // 掩码 30：只替换第 1 个字段
        f80.a(stateHolder) { s -> UpgradeState.copyWithMask(s, loading, 0, 0, 0, 0, 30, null) }
    }
}
