/*
 * Covers the whole screen with a box holding a centered loading indicator, but only while the
 * current value of the shared auth state reports loading; otherwise it draws nothing.
 */
package androidx.core

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun AuthLoadingUi() {
    if (AuthManager.getInstance().getAuthState().value.isLoading()) {
        Box(modifier = Modifier.fillMaxSize().clickable(enabled = false, onClick = {}), contentAlignment = Alignment.TopStart) {
            LoadingUi(modifier = Modifier.align(Alignment.Center))
        }
    }
}
