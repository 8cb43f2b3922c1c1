package androidx.core

import androidx.compose.runtime.Composable

/** The lucky draw's retry dialog for a failed draw with [code]. */
object a30 {
    @Composable
    fun a(code: Int, onRetry: () -> Unit, onDismiss: () -> Unit) = RetryDialog(retryMessage(code), onRetry, onDismiss)
}
