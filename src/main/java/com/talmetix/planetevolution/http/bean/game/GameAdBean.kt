/*
 * Wraps one optional GameAdInfo; ad stays null when none is given.
 */
package com.talmetix.planetevolution.http.bean.game

data class GameAdBean(
    val ad: GameAdInfo? = null,
)
