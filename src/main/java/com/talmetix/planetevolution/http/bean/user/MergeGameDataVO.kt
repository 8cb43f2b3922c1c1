/*
 * Holds merge-game numbers: level starts at 1 and every other field starts at 0.
 */
package com.talmetix.planetevolution.http.bean.user

data class MergeGameDataVO(
    val publicityLeftTime: Long = 0L,
    val level: Int = 1,
    val outlineIncome: Int = 0,
    val salePrice: Int = 0,
)
