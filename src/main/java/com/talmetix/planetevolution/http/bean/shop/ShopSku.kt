package com.talmetix.planetevolution.http.bean.shop

/**
 * A shop item: goodsType 1 gold, 2 diamonds, 3 props; goodsUseType 1 is earned by watching
 * goodsPrice ads (currentVodNum watched so far), 2 by one ad, 3 bought for goodsPrice diamonds.
 */
data class ShopSku(
    val goodsId: Int = 0,
    val goodsType: Int = 0,
    val goodsUseType: Int = 0,
    val goodsNum: Int = 0,
    val goodsPrice: String? = null,
    val goodsIcon: String? = null,
    val currentVodNum: Int = 0,
)
