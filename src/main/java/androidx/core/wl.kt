package androidx.core

import com.google.gson.Gson

/** JSON through Gson: c parses, f writes. JsonUtil is the same object. */
object wl {
    val gson = Gson()

    fun <T> c(json: String?, type: Class<T>): T = gson.fromJson(json, type)

    fun f(value: Any?): String = gson.toJson(value)

    fun <T> fromJson(json: String?, type: Class<T>): T = c(json, type)
}

typealias JsonUtil = wl
