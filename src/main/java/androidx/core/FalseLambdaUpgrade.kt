/*
 * Badge predicate object returning false on every invoke, never requesting a badge.
 */
package androidx.core

internal object FalseLambdaUpgrade : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
