package androidx.core

/** Kotlin's lazy under its short name: qs.a(init) is lazy(init). */
object qs {
    fun <T> a(initializer: () -> T): Lazy<T> = lazy(initializer)
}
