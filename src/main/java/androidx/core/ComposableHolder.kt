package androidx.core

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.talmetix.planetevolution.ui.game.GamePage

object ComposableHolder {
    /**
     * Only code inside this object can reassign it. The default is the home screen (the board),
     * here with no routes to open.
     */
    var composable: @Composable (NavBackStackEntry) -> Unit = { GamePage(onNavigateToRoute = {}) }
        private set
}
