/*
 * Holds two class names resolved by reflection with fixed fallbacks, and a pass-through
 * recoverStackTrace.
 */
package androidx.core

internal object StackTraceRecovery {
    val baseContinuationImplClassName: String =
        try {
            // Any Throwable from loading the class selects the fallback name.
            Class.forName("androidx.core.w3").canonicalName
        } catch (e: Throwable) {
            "kotlin.coroutines.jvm.internal.BaseContinuationImpl"
        }

    val stackTraceRecoveryClassName: String =
        try {
            StackTraceRecovery::class.java.canonicalName
        } catch (e: Throwable) {
            "kotlinx.coroutines.internal.StackTraceRecoveryKt"
        }

    /**
     * Returns the given exception object unchanged.
     */
    fun <E : Throwable> recoverStackTrace(e: E): E = e

}
