/*
 * Badge predicate object whose invoke always returns false, showing no badge.
 */
package androidx.core

internal object FalseLambdaActivate : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
