package com.talmetix.planetevolution.http.bean.publicity

import com.talmetix.planetevolution.http.bean.user.UserAssetsVO

/**
 * The publicity boost: isFree is true once the free boost of the day is used (then one costs
 * [diamond] diamonds); shares [currentNum] of [maxNum]; the boost ends at [publicityLeftTime]
 * (server clock, ms); each boost adds [proTimes] ms.
 */
data class PublicityStateBean(
    val isFree: Boolean = false,
    val diamond: Int = 0,
    val publicityLeftTime: Long = 0L,
    val currentNum: Int = 0,
    val maxNum: Int = 0,
    val proTimes: Long = 0L,
    val assetsVO: UserAssetsVO? = null,
)
