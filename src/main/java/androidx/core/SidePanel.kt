package androidx.core

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** The main screen's left panel under the top bar: the player's level and its income per second. */
@Composable
fun SidePanel(modifier: Modifier = Modifier) {
    Column(modifier, horizontalAlignment = Alignment.Start) {
        AnimatedVisibility(visible = true, enter = fadeIn(), content = ComposableLambdaHolder2.levelContent)
    }
}
