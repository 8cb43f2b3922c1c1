/*
 * Bundles reward, remainTime and an optional UserAssetsVO; the numbers default to zero.
 */
package com.talmetix.planetevolution.http.bean.giftbox

import com.talmetix.planetevolution.http.bean.user.UserAssetsVO

data class GiftBoxBean(
    val reward: Int = 0,//礼盒
    val remainTime: Long = 0,//剩余时间
    val assetsVO: UserAssetsVO? = null,
)
