/*
 * Binding result holding an optional user and uid, each null by default.
 */
package com.talmetix.planetevolution.http.bean.bind

import com.talmetix.planetevolution.http.bean.user.User

data class BindWebBean(
    val userInfo: User? = null,
    val uid: Int? = null
)
