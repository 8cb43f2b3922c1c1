/*
 * Gathers the fields a request may carry into one data class, so copies, equality and text output
 * come from its constructor.
 */
package com.talmetix.planetevolution.http.param

import com.talmetix.planetevolution.utils.encryp.AndroidAdsParam

/**
 * Every field is nullable with a null default, so a caller sets only the fields its request needs.
 */
data class Param(
    val device: AndroidAdsParam? = null,
    val level: Int? = null,
    val aSign: Int? = null,
    val aTaskId: Int? = null,
    val currentNum: Int? = null,
    val vdoNum: Int? = null,
    val goodsId: Int? = null,
    val frequency: Int? = null,
    val type: Int? = null,
    val data: String? = null,
    val diamondNum: Int? = null,
    val account: String? = null,
    val avatar: String? = null,
    val accountType: Int? = null,
    val userName: String? = null,
    val wid: String? = null,
)
