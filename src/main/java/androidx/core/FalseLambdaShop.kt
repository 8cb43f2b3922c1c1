/*
 * Badge predicate object that always returns false, so no badge appears.
 */
package androidx.core

internal object FalseLambdaShop : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
