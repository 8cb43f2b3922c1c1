package com.talmetix.planetevolution.http.result

import androidx.core.ApiError

open class ApiResult<T>(
    val code: Int = 0,
    val message: String? = null,
    val data: T? = null,
) {
    /**
     * Only code 1 passes; any other code throws with its code and message.
     */
    fun apiResult(): ApiResult<T> {
        return if (code == 1) this else throw ApiError(code, message)
    }
}

/** apiResult with its type named, as apiResult<GiftBoxBean>(). */
@JvmName("typedApiResult")
fun <T> ApiResult<T>.apiResult(): ApiResult<T> = apiResult()

/** The data of a passed result, where the call always sends some. */
@Suppress("UNCHECKED_CAST")
fun <T> ApiResult<T>.getData(): T = data as T
