package com.talmetix.planetevolution.http.bean.login

import com.talmetix.planetevolution.http.bean.user.User

/** The signed-in (or activated) player. */
data class LoginBean(
    val userInfo: User? = null,
)
