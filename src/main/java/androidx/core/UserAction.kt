package androidx.core

/**
 * The login screen's actions: Loading sets the loading flag, Success hands over a signed-in Google
 * account (id token, avatar url, display name, account type).
 */
sealed class UserAction {
    data class Loading(val loading: Boolean) : UserAction()

    data class Success(val idToken: String, val avatar: String, val userName: String, val accountType: Int) : UserAction()
}
