/*
 * Immutable user record whose counts default to zero and whose nullable fields default to null.
 */
package com.talmetix.planetevolution.http.bean.user

data class User(
    val uid: Int = 0,
    val status: Int = 0,
    val goldNum: Int = 0,
    val diamondNum: Int = 0,
    val isActivation: Boolean = false,
    val token: String? = null,
    val wid: Int? = null,
    val userName: String? = null,
    val avatar: String? = null
)
