/*
 * Backs the shop screen with a Compose state (a loading flag and retry data) and a snapshot list
 * of skus. UI actions enter through dispatch, which loads the list, buys a sku or stores a retry
 * result. Loading replaces the whole sku list, while buying updates assets and props, refreshes
 * the bought sku's count and posts a success event. Each success or failure path of both requests
 * sets loading back to false.
 */
package com.talmetix.planetevolution.ui.shop.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.EventBus
import androidx.core.EventMessages
import androidx.core.HttpManager
import androidx.core.RetryData
import androidx.core.SettingsFlags
import androidx.core.ShopAction
import androidx.core.ShopUrls
import androidx.core.ShopViewState
import androidx.core.SuccessDialogState
import androidx.core.updateState

import com.talmetix.planetevolution.base.viewmodel.BaseViewModel
import com.talmetix.planetevolution.http.bean.shop.ShopSku
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ShopViewModel @Inject constructor() : BaseViewModel() {

    /**
     * The lazy holds the MutableState itself, and uiState hands it out only as a read-only State.
     */
    private val stateHolder = lazy { mutableStateOf(ShopViewState()) }

    private val skuList by lazy { SnapshotStateList<ShopSku>() }

    /**
     * Callers get the snapshot list typed as a plain List, so Compose still sees changes but
     * callers cannot add or remove items.
     */
    val skus: List<ShopSku> get() = skuList
    val uiState: State<ShopViewState> get() = stateHolder.value

    fun dispatch(action: ShopAction) {
        when (action) {
            is ShopAction.Load -> getShopList()
            is ShopAction.Buy -> buyShopSkuAction(action.sku, action.loading)
            is ShopAction.Result -> updateResult(action.result)
        }
    }

    fun buyShopSkuAction(sku: ShopSku, loading: Boolean) {
        execute(
            task = {
                ShopUrls.run {
                    // Only use type 1 sends its current count; for example, a sku of use type 2
                    // with a count of 3 still sends -1.
                    val vodNum = if (sku.goodsUseType == 1) sku.currentVodNum else -1
                    ShopUrls.buildBuyUrl(vodNum, sku.goodsId)
                }.let { url ->
                    HttpManager.instance.shopService().run {
                        buyShopGoods(url, buildRequestHeaders())
                    }.apiResult().data
                }
            },
            onStart = {
                if (loading) updateLoading(true)
            },
            onSuccess = { purchase ->
                updateLoading(false)
                purchase?.run {
                    SettingsFlags.run {
                        updateAssets(bizData = assetsVO)
                        updateProps(bizData = propVO)
                    }
                    vdoNum?.run {
                        // If the sku is no longer in the list, the index is -1 and nothing is
                        // changed. The item is replaced by a copy, not edited in place, so the
                        // snapshot list records a change.
                        skuList.indexOfFirst { it.goodsId == sku.goodsId }
                            .takeIf { it != -1 }
                            ?.apply { skuList[this] = skuList[this].copy(currentVodNum = this@run.toInt()) }
                    }
                    EventBus.instance.post(
                        EventMessages.ShowSuccess(SuccessDialogState(true, sku.goodsType, sku.goodsNum))
                    )
                }
            },
            onFailure = { error ->
                val code = error.code
                // Codes -100 and 502 on goods of use type 1 keep the failed sku in the state
                if (code == -100 || code == 502) if (sku.goodsUseType == 1) stateHolder.value.updateState { copy(loading = false, retryData = RetryData(isFinish = true, code = code, sku = sku)) } else updateLoading(false) else updateLoading(false)
            }
        )
    }

    fun getShopList() {
        execute(
            task = {
                HttpManager.instance.shopService().run {
                    fetchShopList(buildRequestHeaders())
                }.apiResult().data
            },
            onStart = { updateLoading(true) },
            onSuccess = {
                it?.run {
                    // Items are kept in gold, diamond, prop order. The list is cleared only when
                    // data is non-null, so a null result keeps the old list.
                    val resultList = arrayListOf<ShopSku>()
                    resultList.addAll(goldList)
                    resultList.addAll(diamondList)
                    resultList.addAll(propList)
                    skuList.apply {
                        clear()
                        addAll(resultList)
                    }
                }
                updateLoading(false)
            },
            onFailure = { updateLoading(false) }
        )
    }

    private fun updateResult(result: RetryData?) {
        // A null result clears any stored retry data.
        stateHolder.value.updateState { copy(retryData = result) }
    }

    private fun updateLoading(isLoading: Boolean) {
        stateHolder.value.updateState { copy(loading = isLoading) }
    }
}
