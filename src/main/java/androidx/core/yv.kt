package androidx.core

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The buttons of the publicity and lucky-draw dialogs. */
object yv {
    /** The close button. */
    @Composable
    fun a(modifier: Modifier = Modifier, onClick: () -> Unit) = CloseButton(modifier, onClick)

    /** A common button; type picks the background as CommonButton's style does. */
    @Composable
    fun b(
        modifier: Modifier = Modifier,
        width: Dp = 131.dp,
        height: Dp = 52.dp,
        type: Int = 2,
        enabled: Boolean = true,
        onClick: () -> Unit,
        content: @Composable () -> Unit,
    ) = CommonButton(modifier, width, height, enabled, type, onClick, content)

    /** The large action button: lit and tappable only while isHighlight holds. */
    @Composable
    fun d(
        modifier: Modifier = Modifier,
        isHighlight: Boolean,
        onClick: () -> Unit,
        content: @Composable RowScope.() -> Unit,
    ) = TrapezoidButton(modifier = modifier, enabled = isHighlight, onClick = onClick, content = content)
}
