/*
 * Carries one optional UserAssetsVO, which stays null unless a value is supplied.
 */
package com.talmetix.planetevolution.http.bean.building

import com.talmetix.planetevolution.http.bean.user.UserAssetsVO

data class BuildingBuyBean(
    val assetsVO: UserAssetsVO? = null,
)
