/*
 * Pairs a timestamp with optional merge-game data, each defaulting when absent.
 */
package com.talmetix.planetevolution.http.bean.user

data class AppInfo(
    val time: Long = 0L,
    val mergeGameDataVO: MergeGameDataVO? = null
)
