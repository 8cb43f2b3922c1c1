/*
 * Carries gameData as one nullable string, which is null when not provided.
 */
package com.talmetix.planetevolution.http.bean.game

data class GameDataBean(
    val gameData: String? = null,
)
