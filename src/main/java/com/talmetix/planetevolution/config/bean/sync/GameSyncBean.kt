/*
 * Bundles a game snapshot for syncing: the house list, shop counts, coin total and version.
 */
package com.talmetix.planetevolution.config.bean.sync

import com.talmetix.planetevolution.config.bean.House

data class GameSyncBean(
    val highestLevel: Int,
    val content: List<House>,
    val shopData: Map<String, Int>,
    val version: Int,
    val totalCoins: Double,
)
