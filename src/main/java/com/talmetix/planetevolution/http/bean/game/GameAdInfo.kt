/*
 * Holds two nullable strings, adUrl and jumpUrl, and an Int states defaulting to 0.
 */
package com.talmetix.planetevolution.http.bean.game

data class GameAdInfo(
    val adUrl: String? = null,
    val jumpUrl: String? = null,
    val states: Int = 0,
)
