package com.talmetix.planetevolution.http.bean.upgrade

/** The diamond price of the next offline-income level (oPrice) and sale-price level (sPrice); 0 is maxed. */
data class UpgradePriceBean(
    val oPrice: Int = 0,
    val sPrice: Int = 0,
)
