package androidx.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Loading indicator shown while a dialog waits for a request or an ad. */
object dt {
    @Composable
    fun a(modifier: Modifier = Modifier) = LoadingUi(modifier)
}
