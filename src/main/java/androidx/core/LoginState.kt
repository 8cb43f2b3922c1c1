package androidx.core

/**
 * The login screen's state: loading while sign-in or the login request runs; loggedIn once the
 * server accepted the account.
 */
data class LoginState(
    val loading: Boolean = false,
    val loggedIn: Boolean = false,
)
