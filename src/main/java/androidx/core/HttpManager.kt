package androidx.core

/** The API service under the name the shop uses; the same y20. */
object HttpManager {
    val instance: HttpManager get() = this

    fun shopService(): y20 = y20.i()
}
