package androidx.core

internal object y70 {
    /**
     * If a lookup throws, a fixed class name is used instead, so both values are never null.
     */
    val a: String =
        try {
            Class.forName("androidx.core.w3").canonicalName
        } catch (e: Throwable) {
            "kotlin.coroutines.jvm.internal.BaseContinuationImpl"
        }

    val b: String =
        try {
            y70::class.java.canonicalName
        } catch (e: Throwable) {
            "kotlinx.coroutines.internal.StackTraceRecoveryKt"
        }

    fun <E : Throwable> a(e: E): E = e

}
