package androidx.core

/** The API service under the names the lucky-draw and building screens use; the same y20. */
object ApiClient {
    val instance: ApiClient get() = this

    fun apiService(): y20 = y20.i()

    fun buildingApi(): y20 = y20.i()
}
