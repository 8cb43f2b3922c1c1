package androidx.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.talmetix.planetevolution.R

@Composable
fun CloseButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    val closeImage = painterResource(R.drawable.ic_close)
    Images(
        closeImage,
        modifier
            .size(55.dp)
            .clickableNoRipple { onClick() })
}

@Composable
fun CommonButton(
    modifier: Modifier = Modifier,
    width: Dp = 131.dp,
    height: Dp = 52.dp,
    enabled: Boolean = true,
    style: Int = 2,
    onClick: () -> Unit,
    content: @Composable () -> Unit
) {
    Row(

        modifier = modifier
            .width(width)
            .height(height)
            .clickableNoRipple {
                // The click modifier stays attached while disabled, so the row still takes taps.
                // This guard drops them instead of passing them to the action.
                if (enabled) onClick()
            }
            .paint(
                painterResource(
                    // style 1 shares the disabled background
                    if (!enabled || style == 1) R.drawable.btn_disable
                    else
                        when (style) {
                            // A disabled button always gets btn_disable, whatever the style.
                            // Otherwise 3 and 4 pick gradients, and any other value (the default
                            // 2, 0 or negatives) falls back to btn.
                            3 -> R.drawable.btn_gradient_horizontal
                            4 -> R.drawable.btn_gradient_vertical
                            else -> R.drawable.btn
                        }
                )
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        content()
    }
}

@Composable
fun GameTrapezoidButton(
    modifier: Modifier = Modifier,
    enabled: () -> Boolean,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
        Row(
            modifier.size(118.dp, 52.dp)
                .clickableNoRipple {
                    // enabled() is called again at tap time, so the action follows the current
                    // state even if the painted background came from an earlier composition.
                    if (enabled()) onClick()
                }
                .paint(
                    painterResource(
                        when {
                            // The background reads enabled() during composition, so it only
                            // changes when this composable recomposes.
                            enabled() -> R.drawable.battle_btn_enable
                            else -> R.drawable.battle_btn_disable
                        }
                    )
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            content()
        }
}

@Composable
fun TrapezoidButton(
    width: Dp = 157.dp,
    height: Dp = 68.dp,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    type: Int = 2,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    Row(
        modifier
            .size(width, height)
            .clickableNoRipple {
                // While disabled, taps are consumed but ignored.
                if (enabled) onClick()
            }
            .paint(
                painterResource(
                    // type 1 shares the disabled background, as with CommonButton's style 1
                    if (enabled && type != 1) R.drawable.trapezoid_btn_enable
                    else R.drawable.trapezoid_btn_disable
                )
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        content()
    }
}

/** The common button under the name the dialogs use; style picks the background as in CommonButton. */
@Composable
fun GameButton(
    modifier: Modifier = Modifier,
    width: Dp = 131.dp,
    height: Dp = 52.dp,
    enabled: Boolean = true,
    style: Int = 2,
    onClick: () -> Unit,
    content: @Composable () -> Unit
) = CommonButton(modifier, width, height, enabled, style, onClick, content)
