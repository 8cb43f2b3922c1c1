/*
 * Pairs current activation progress with the required values.
 */
package com.talmetix.planetevolution.http.bean.activation

data class ActivationInfoBean(
    val currentBigTurntable: Int = -2,
    val currentIsLogin: Boolean = false,
    val requireBigTurntable: Int = -1,
    val requireLogin: Boolean = true
)
