package com.talmetix.planetevolution.compose.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.compose.ui.window.Dialog as WindowDialog
import androidx.compose.ui.window.DialogProperties as WindowProperties

/**
 * The game's dialog window: it always spans the whole screen and has no window dim, because every
 * dialog draws its own backdrop (black at 80%) and decides itself what a tap on it does.
 * properties gives the back-press and outside-tap behaviour.
 */
@Composable
fun CustomDialog(
    onDismissRequest: () -> Unit,
    properties: WindowProperties = WindowProperties(),
    content: @Composable () -> Unit,
) {
    WindowDialog(
        onDismissRequest = onDismissRequest,
        properties = WindowProperties(
            dismissOnBackPress = properties.dismissOnBackPress,
            dismissOnClickOutside = properties.dismissOnClickOutside,
            securePolicy = properties.securePolicy,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = properties.decorFitsSystemWindows,
        ),
    ) {
        val window = (LocalView.current.parent as? DialogWindowProvider)?.window
        SideEffect { window?.setDimAmount(0f) }
        content()
    }
}

// The same window under the names its callers use.
@Composable
fun Dialog(onDismissRequest: () -> Unit, properties: WindowProperties = WindowProperties(), content: @Composable () -> Unit) =
    CustomDialog(onDismissRequest, properties, content)

@Composable
fun DialogWindow(onDismissRequest: () -> Unit, properties: WindowProperties = WindowProperties(), content: @Composable () -> Unit) =
    CustomDialog(onDismissRequest, properties, content)

@Composable
fun DialogWithProperties(onDismissRequest: () -> Unit, properties: WindowProperties = WindowProperties(), content: @Composable () -> Unit) =
    CustomDialog(onDismissRequest, properties, content)

@Composable
fun GameDialog(onDismissRequest: () -> Unit, properties: WindowProperties = WindowProperties(), content: @Composable () -> Unit) =
    CustomDialog(onDismissRequest, properties, content)

@Composable
fun ShowDialog(onDismissRequest: () -> Unit, properties: WindowProperties = WindowProperties(), content: @Composable () -> Unit) =
    CustomDialog(onDismissRequest, properties, content)
