/*
 * Pairs a nullable UserAssetsVO with an Int doubleReward that defaults to 0.
 */
package com.talmetix.planetevolution.http.bean.levelup

import com.talmetix.planetevolution.http.bean.user.UserAssetsVO

data class LevelUpDoubleBean(
    val assetsVO: UserAssetsVO? = null,
    val doubleReward: Int = 0,
)
