package androidx.core

import androidx.compose.foundation.layout.Box
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainScope
import com.talmetix.planetevolution.R

// The parts of the task and building dialogs (TaskCommonUI, TaskTopBarItem, TaskListContent).

/** An image that fills its width. */
@Composable
fun drawImage(painter: Painter, modifier: Modifier = Modifier) = Images(painter, modifier)

/** An icon of the task list. */
@Composable
fun TaskIcon(painter: Painter, modifier: Modifier = Modifier) = Images(painter, modifier)

/** A one-line label that shrinks to fit its width. */
@Composable
fun drawText(text: String, modifier: Modifier = Modifier, size: TextUnit, color: Color, maxLines: Int = 1) =
    AutoSizeText(text, modifier, fontSize = size, color = color, maxLines = maxLines)

/** The dialogs' backdrop light, behind their frame. */
@Composable
fun extraSpacer() = DialogGlow()

/** Shown in place of an empty task list. */
@Composable
fun EmptyState(modifier: Modifier = Modifier) {
    Box(modifier, contentAlignment = Alignment.Center) {
        Text(stringResource(R.string.empty), color = Color.White, fontSize = 16.sp)
    }
}

/** Takes taps without a ripple; an empty onClick just stops them reaching what lies behind. */
fun Modifier.clickableAction(onClick: () -> Unit): Modifier = clickableNoIndication(onClick = onClick)

/** A tab's tap, without a ripple. */
fun Modifier.clickableItem(onClick: () -> Unit): Modifier = clickableNoIndication(onClick = onClick)

/** The backdrop's tap action: closes the dialog through [cb]. */
fun dismissAction(cb: () -> Unit): () -> Unit = cb

/** Pins the dialog's top background to the top of the screen, across its width. */
object FullWidthConstraint : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            centerHorizontallyTo(parent)
        }
    }
}
