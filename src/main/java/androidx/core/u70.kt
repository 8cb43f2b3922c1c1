package androidx.core

import androidx.compose.runtime.Composable

/** Global overlay: the blocking loading view while sign-in runs. */
object u70 {
    @Composable
    fun a() = AuthLoadingUi()
}
