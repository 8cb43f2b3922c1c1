package com.talmetix.planetevolution.http.bean.shop

import com.talmetix.planetevolution.http.bean.user.UserAssetsVO

/** A purchase: the balances after it, and the ads watched so far for an ad-paid item. */
data class ShopBuyBean(
    val assetsVO: UserAssetsVO? = null,
    val propVO: Map<String, Int>? = null,
    val vdoNum: Int? = null,
)
