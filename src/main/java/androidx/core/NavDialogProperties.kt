package androidx.core

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable as navComposable
import androidx.navigation.compose.dialog as navDialog

/**
 * A dialog route's window settings. onBackPress, when given, takes the back press instead of the
 * window, so a route can ignore it or run its own steps before closing.
 */
class NavDialogProperties(
    val dismissOnBackPress: Boolean = true,
    val dismissOnClickOutside: Boolean = true,
    val usePlatformDefaultWidth: Boolean = true,
    val onBackPress: (() -> Unit)? = null,
) {
    fun toDialogProperties() = DialogProperties(
        dismissOnBackPress = dismissOnBackPress,
        dismissOnClickOutside = dismissOnClickOutside,
        usePlatformDefaultWidth = usePlatformDefaultWidth,
    )
}

/** Adds a screen route. */
fun NavGraphBuilder.composable(route: String, content: @Composable (NavBackStackEntry) -> Unit) {
    navComposable(route) { content(it) }
}

/**
 * Adds a dialog route; a back press goes to dialogProperties.onBackPress when it is set. The window
 * is not dimmed, since each dialog draws its own backdrop.
 */
fun NavGraphBuilder.dialog(
    route: String,
    dialogProperties: NavDialogProperties = NavDialogProperties(),
    content: @Composable (NavBackStackEntry) -> Unit,
) {
    navDialog(route, dialogProperties = dialogProperties.toDialogProperties()) {
        val window = (LocalView.current.parent as? DialogWindowProvider)?.window
        SideEffect { window?.setDimAmount(0f) }
        val onBackPress = dialogProperties.onBackPress
        BackHandler(enabled = onBackPress != null) { onBackPress?.invoke() }
        content(it)
    }
}
