package androidx.core

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/**
 * Whether the session's sign-in with the server is running; AuthLoadingUi blocks the screen
 * while it is.
 */
object AuthManager {
    private val authState = mutableStateOf(AuthState())

    fun getInstance(): AuthManager = this
    fun getAuthState(): State<AuthState> = authState

    fun setLoading(loading: Boolean) {
        authState.value = authState.value.copy(loading = loading)
    }
}

data class AuthState(val loading: Boolean = false) {
    fun isLoading(): Boolean = loading
}
