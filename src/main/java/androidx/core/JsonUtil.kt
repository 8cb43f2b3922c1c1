package androidx.core

import com.google.gson.Gson

/** JSON through Gson: fromJson parses, toJson writes. */
object JsonUtil {
    val gson = Gson()

    fun <T> fromJson(json: String?, type: Class<T>): T = gson.fromJson(json, type)

    fun toJson(value: Any?): String = gson.toJson(value)
}
