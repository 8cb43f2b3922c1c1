/*
 * Wraps a bind response whose code apiResult checks.
 */
package com.talmetix.planetevolution.http.result

import androidx.core.ApiError
import com.talmetix.planetevolution.http.bean.bind.BindWebBean

open class BindApiResult(
    val code: Int = 0,
    val message: String? = null,
    val data: BindWebBean? = null,
) {
    fun apiResult(): BindApiResult {
        // Codes 1 and 2 pass; any other code, including the default 0, throws ApiError.
        return if (code == 1 || code == 2) this else throw ApiError(code, message)
    }
}
