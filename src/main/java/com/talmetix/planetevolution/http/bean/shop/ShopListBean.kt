package com.talmetix.planetevolution.http.bean.shop

/** The shop, by kind. */
data class ShopListBean(
    val goldList: List<ShopSku> = emptyList(),
    val diamondList: List<ShopSku> = emptyList(),
    val propList: List<ShopSku> = emptyList(),
)
