/*
 * Gathers update flags, a token, a user record and app info into one immutable value.
 */
package com.talmetix.planetevolution.http.bean.user

/**
 * Every property has a default, and only adStrategy starts at a non-false, non-null, non-zero
 * value of 1.
 */
data class UserBean(

    val hasUpdate: Boolean = false,
    val force: Boolean = false,
    val updateUrl: String? = null,
    val reviewMode: Boolean = false,
    val isOpenInvitation: Boolean = false,
    val token: String? = null,
    val userInfo: User? = null,
    val appInfo: AppInfo? = null,
    val showBenefitCenter: Boolean = false,
    val gameBindAutograph: String? = null,
    val adStrategy: Int = 1,
)
