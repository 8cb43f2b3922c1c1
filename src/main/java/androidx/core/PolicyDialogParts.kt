package androidx.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput

/** Takes every pointer event, so nothing under a blocking dialog reacts; [onEvent] sees none. */
fun Modifier.interceptPointerInput(onEvent: () -> Unit): Modifier =
    pointerInput(Unit) { awaitPointerEventScope { while (true) awaitPointerEvent() } }

/** A soft light wash over the whole dialog. */
@Composable
fun BackgroundEffect() {
    Box(Modifier.fillMaxSize().background(Color.White.copy(alpha = 0.08f)))
}

/** The banner behind the close button of a dialog's frame. */
@Composable
fun CloseBanner() {
    Overlay()
}
