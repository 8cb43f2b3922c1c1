/*
 * Privacy dialog decline callback that calls PrivacyManager.refusePolicy.
 */
package androidx.core

object PrivacyPolicyAction : Function0<Unit> {
    override fun invoke() {
        PrivacyManager.refusePolicy()
    }
}
