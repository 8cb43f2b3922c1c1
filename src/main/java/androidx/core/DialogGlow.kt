package androidx.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** Dialog backdrop effect: a soft light in the middle of the dimmed screen, behind the dialog's parts. */
@Composable
fun DialogGlow() {
    Box(
        Modifier
            .fillMaxSize()
            .background(Brush.radialGradient(listOf(Color(0x3366B8FF), Color.Transparent)))
    )
}
