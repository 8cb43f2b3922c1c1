package com.talmetix.planetevolution.http.bean.luckydraw

import com.talmetix.planetevolution.http.bean.user.UserAssetsVO

/** One spin: the slot won, the spins used today, and the balances after the reward. */
data class LuckyDrawRewardBean(
    val itemId: Int = 0,
    val todayNum: Int = 0,
    val assetsVO: UserAssetsVO? = null,
    val propVO: Map<String, Int>? = null,
)
