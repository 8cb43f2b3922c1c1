/*
 * Holds four Ints (aSign, diamond, gold, level) defaulting to 0, and a nullable UserAssetsVO.
 */
package com.talmetix.planetevolution.http.bean.levelup

import com.talmetix.planetevolution.http.bean.user.UserAssetsVO

data class LevelUpBean(
    val aSign: Int = 0,
    val assetsVO: UserAssetsVO? = null,
    val diamond: Int = 0,
    val gold: Int = 0,
    val level: Int = 0,
)
