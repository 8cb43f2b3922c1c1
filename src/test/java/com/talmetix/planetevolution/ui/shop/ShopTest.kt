package com.talmetix.planetevolution.ui.shop

import androidx.core.GameViewModel
import androidx.core.ShopAction
import androidx.core.showRewardVideo
import com.talmetix.planetevolution.ui.DialogsServerTest
import com.talmetix.planetevolution.ui.shop.viewmodel.ShopViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shop dialog through ShopViewModel, as ShopDialog drives it. */
@RunWith(RobolectricTestRunner::class)
class ShopTest : DialogsServerTest() {
    private val model = ShopViewModel()

    private fun open() {
        model.dispatch(ShopAction.Load)
        waitUntil { model.skus.isNotEmpty() && !model.uiState.value.loading }
    }

    private fun sku(id: Int) = model.skus.first { it.goodsId == id }

    @Test
    fun buyingAPackWithDiamondsCreditsItAndShowsTheReward() {
        open()
        assertEquals(listOf(1, 2, 11, 12, 21), model.skus.map { it.goodsId })
        // Goods 2: 20000 gold for 20 diamonds; the dialog buys such goods without a spinner.
        model.dispatch(ShopAction.Buy(sku(2), false))
        waitUntil { GameViewModel.rewardState.value == GameViewModel.Reward(1, 20000) }
        assertNull("no second popup", popup())
        assertEquals(21000 to 30, playerAssets())
        assertEquals(playerAssets(), shownAssets())
    }

    @Test
    fun adCountGoodsCountEachWatchedAdUpToTheirPriceAndNoMore() {
        open()
        val activity = adActivity()
        // Goods 1: 5000 gold per watched ad, 3 ads a day.
        repeat(3) { watched ->
            val sku = sku(1)
            activity.showRewardVideo(onReward = { model.dispatch(ShopAction.Buy(sku)) })
            waitUntil { sku(1).currentVodNum == watched + 1 }
        }
        // 3 of "3": the row's button is off (currentVodNum < goodsPrice no longer holds).
        assertEquals(sku(1).goodsPrice!!.toInt(), sku(1).currentVodNum)
        assertEquals(16000, player.gold)
        assertEquals(playerAssets(), shownAssets())
        // A further purchase is refused and credits nothing; no retry is offered for it.
        model.dispatch(ShopAction.Buy(sku(1)))
        waitUntil { !model.uiState.value.loading }
        assertEquals(16000, player.gold)
        assertNull(model.uiState.value.retryData)
    }

    @Test
    fun unreachableServerKeepsAnAdPurchaseForRetry() {
        open()
        serverDown()
        // A diamond-priced purchase that fails is not kept.
        model.dispatch(ShopAction.Buy(sku(2)))
        waitUntil { !model.uiState.value.loading }
        assertNull(model.uiState.value.retryData)
        // An ad-count purchase (the ad is already watched) is kept for the retry dialog.
        model.dispatch(ShopAction.Buy(sku(12)))
        waitUntil { model.uiState.value.retryData != null }
        val retry = model.uiState.value.retryData!!
        assertEquals(-100, retry.code)
        assertFalse(model.uiState.value.loading)
        // Retry, as the dialog sends it, once the server is back.
        serverUp()
        model.dispatch(ShopAction.Buy(retry.sku))
        model.dispatch(ShopAction.Result(null))
        waitUntil { sku(12).currentVodNum == 1 }
        assertNull(model.uiState.value.retryData)
        assertEquals(55, player.diamonds)
        assertEquals(GameViewModel.Reward(2, 5), GameViewModel.rewardState.value)
    }
}
