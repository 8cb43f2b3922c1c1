/*
 * Holds a user's diamond and gold counts, each defaulting to zero.
 */
package com.talmetix.planetevolution.http.bean.user

data class UserAssetsVO(
    val diamondNum: Int = 0,
    val goldNum: Int = 0,
)
