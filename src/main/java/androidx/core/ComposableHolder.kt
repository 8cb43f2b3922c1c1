package androidx.core

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

object ComposableHolder {
    /**
     * Only code inside this object can reassign it.
     */
    var composable: @Composable (NavBackStackEntry) -> Unit = { DestinationScreen() }
        private set
}
