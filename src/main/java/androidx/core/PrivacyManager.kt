package androidx.core

/**
 * The privacy-policy agreement. Agreeing stores it, so the dialog does not come back and the game
 * starts; refusing keeps the game from starting and closes the screen that asked.
 */
class PrivacyManager private constructor() {

    fun agreePolicy() {
        AppPrefs.isPrivacyPolicyAgreed = true
    }

    companion object {
        val instance = PrivacyManager()

        fun refusePolicy() {
            AppPrefs.isPrivacyPolicyAgreed = false
            ResumedActivity.current()?.finish()
        }
    }
}
