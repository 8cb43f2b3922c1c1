/*
 * Holds an optional wid, null when no value is given.
 */
package com.talmetix.planetevolution.http.bean.bind

data class BindWidBean(
    val wid: Int? = null
)
