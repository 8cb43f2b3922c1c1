package androidx.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

/** The tutorial's parts: the global overlay, the pointing finger and the text tip. */
object cc0 {
    @Composable
    fun e() = tutorialUi()

    @Composable
    fun b(modifier: Modifier) = finger(modifier)

    @Composable
    fun d(modifier: Modifier, state: State<TutorialViewState>, finishedListener: () -> Unit) =
        textTip(modifier, state, finishedListener)
}
