package com.talmetix.planetevolution.http.bean.upgrade

import com.talmetix.planetevolution.http.bean.user.UserAssetsVO

/** An upgrade bought: the balances after it, both levels, and the next prices. */
data class UpgradeBean(
    val assetsVO: UserAssetsVO? = null,
    val outlineIncome: Int = 0,
    val salePrice: Int = 0,
    val oPrice: Int = 0,
    val sPrice: Int = 0,
)
