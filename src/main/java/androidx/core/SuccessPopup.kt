/*
 * Draws the reward popup whenever AppViewModel's UI state holds a visible success. Inside a
 * CustomDialog window it stacks a dark backdrop, a congratulations background and a centred
 * column. The column holds the title, the reward icon with its amount, and an OK button. The
 * backdrop tap, the OK button and CustomDialog all get the same close action, which dispatches
 * ShowSuccess(null).
 */
package androidx.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.compose.window.CustomDialog

/**
 * Global overlay: the reward popup for a pending AppViewModel success (a lucky-draw prize, a task
 * or the gift box), in its own window over any open dialog. OK or a tap on the backdrop clears it.
 */
@Composable
fun SuccessPopup() {
    val success = AppViewModel.get().uiState().value.success
    // A null success and one with isShow false are treated alike: the function returns before
    // creating any window.
    if (success == null || !success.isShow) return
    // One lambda serves every way out, so each path clears the success the same way instead of
    // only hiding the window.
    val close = { AppViewModel.get().dispatch(AppAction.ShowSuccess(null)) }
    CustomDialog(close) {
        ConstraintLayout(
            Modifier
                .fillMaxSize()
                .background(SolidColor(Color.Black), alpha = 0.8f)
                .clickableNoIndication { close() }
        ) {
            // The background and the column are both centred on the parent, so the column sits
            // over the middle of the background image.
            Images(
                painterResource(R.drawable.bg_congrats),
                Modifier
                    .fillMaxWidth()
                    .constrainAs(createRef()) { centerTo(parent) }
            )
            Column(
                Modifier.constrainAs(createRef()) { centerTo(parent) },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Images(painterResource(R.drawable.img_congrats_title), Modifier.size(255.dp, 67.dp))
                Row(Modifier.padding(top = 40.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Type 1 is gold, 2 diamonds, 3 minutes of boost (as the wheel labels them).
                    Images(
                        painterResource(
                            when (success.successType) {
                                // Only 1 and 2 are matched; every other successType, not just 3,
                                // falls through to the clock icon.
                                1 -> R.drawable.reward_gold_icon
                                2 -> R.drawable.reward_diamond_icon
                                else -> R.drawable.ic_full_circle_clock
                            }
                        ),
                        Modifier.width(60.dp)
                    )
                    // The suffix follows type 3 alone. For example, number 30 with type 3 reads
                    // "+30 min", and the same number with type 1 reads "+30".
                    val unit = if (success.successType == 3) " min" else ""
                    Text("+${success.number}$unit", Modifier.padding(start = 8.dp), color = Color.White, fontSize = 28.sp)
                }
                // Passing close here means OK clears the pending success in AppViewModel rather
                // than dismissing the window locally.
                GameButton(Modifier.padding(top = 40.dp), onClick = close) {
                    Text(stringResource(R.string.ok), color = Color.White, fontSize = 20.sp)
                }
            }
        }
    }
}
