package androidx.core

/**
 * The login screen's state: loading while sign-in or the login request runs; loggedIn once the
 * server accepted the account.
 */
data class ee0(
    val loading: Boolean = false,
    val loggedIn: Boolean = false,
) {
    fun a(loading: Boolean, loggedIn: Boolean = this.loggedIn): ee0 = copy(loading = loading, loggedIn = loggedIn)
}
