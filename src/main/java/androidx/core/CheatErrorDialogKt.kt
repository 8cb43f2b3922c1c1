/*
 * Shows a full-screen dialog that reports a detected cheat and then ends the process.
 * CheatErrorDialog opens a dialog and places its images on a ConstraintLayout. A LaunchedEffect
 * sets keys in a shared state map so the parts scale in one after another. When the message panel
 * appears, a six-second CountDownTimer writes the remaining seconds into timerText, which the
 * button shows, and calls exitProcess(0) when it finishes. Tapping the button exits at once, and
 * errorCode only picks which description string is shown.
 */
package androidx.core

import android.os.CountDownTimer
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.compose.window.ShowDialog
import kotlin.system.exitProcess
import kotlinx.coroutines.delay

/**
 * errorCode picks the message. 3 and 2 map to their own strings and 5 to a fixed id, while any
 * other value, including 0 or a negative number, shows the armed description.
 */
@Composable
fun CheatErrorDialog(
    errorCode: Int
) {
    // Every block guarded by this flag is skipped. With the value as written, only the top bar,
    // border, message panel and button are composed.
    val visible = false

    // Both dismiss flags in DialogProperties are false and onDismissRequest does nothing, so back
    // presses and taps outside leave the dialog open. This composable offers no way out other than
    // exitProcess.
    ShowDialog({}, DialogProperties(false, false)) {
        // Holds the seconds shown on the button. It starts at 5 and is overwritten on each timer
        // tick, and because it is remembered inside the dialog, recompositions of the layout keep
        // its value.
        val timerText = remember { mutableStateOf(5) }
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .background(SolidColor(Color.Black), alpha = 0.8f)
                .clickableNoRipple { },
            content = {
                Image(
                    painter = painterResource(id = R.drawable.raide_bar),
                    modifier = Modifier
                        .fillMaxWidth()
                        .constrainAs(createRef()) {
                            // The top bar gets an anonymous reference because no other element
                            // links to it.
                            top.linkTo(parent.top)
                        }
                )

                if (visible) {
                    CloseBanner()
                }

                val (demonBorder, title, demonImage) = createRefs()
                val rowVisibilityState = remember { mutableStateMapOf<String, Boolean>() }
                // Reveals the dialog parts one after another
                LaunchedEffect(Unit) {
                    // Traced with visible false, content turns true after about 200 ms and button
                    // after about 400 ms. The title and close keys are never set.
                    delay(200)
                    if (visible) {
                        rowVisibilityState["title"] = true
                        delay(200)
                    }
                    rowVisibilityState["content"] = true
                    delay(200)
                    if (visible) {
                        rowVisibilityState["close"] = true
                        delay(200)
                    }

                    // Setting button last makes it appear after the message panel. Keys that are
                    // never set read as false below through the elvis default.
                    rowVisibilityState["button"] = true
                }

                Image(
                    painter = painterResource(id = R.drawable.avatar_border),
                    modifier = Modifier
                        .size(338.dp, 241.dp)
                        .constrainAs(demonBorder) {
                            // Most other elements are positioned against this border, so moving or
                            // resizing it shifts the title, close button, panel and button with
                            // it.
                            centerTo(parent)
                        }
                )

                if (visible) {
                    Image(
                        painter = painterResource(id = R.drawable.text_border),
                        modifier = Modifier
                            .width(207.dp)
                            .constrainAs(title) {
                                centerHorizontallyTo(demonBorder)
                                // Places the title frame 53dp from the border's top edge, on the
                                // far side of the -53dp margin.
                                top.linkTo(demonBorder.top, -53.dp)
                            }
                    )

                    val visibleState = rowVisibilityState["title"] ?: false
                    AnimatedVisibility(
                        visible = visibleState,
                        modifier = Modifier
                            .constrainAs(createRef()) {
                                bottom.linkTo(title.bottom, 60.dp)
                                linkTo(start = title.start, end = title.end)
                                // fillToConstraints makes the text as wide as the title frame,
                                // between its start and end links.
                                width = Dimension.fillToConstraints
                            },
                        enter = scaleIn()
                    ) {
                        AutoSizeLayeredStrokesText(
                            text = "",
                            modifier = Modifier.padding(horizontal = 5.dp),
                            fontSize = 33.3.sp,
                            minFontSize = 15.sp,
                            color = Color.White,
                            strokes = arrayOf(3.dp to ColorPalette.swatchC)
                        )
                    }
                }

                if (visible) {
                    val visibleState = rowVisibilityState["close"] ?: false
                    AnimatedVisibility(
                        visible = visibleState,
                        modifier = Modifier
                            .constrainAs(createRef()) {
                                top.linkTo(demonBorder.top, (-43).dp)
                                end.linkTo(demonBorder.end, 7.dp)
                            },
                        enter = scaleIn()
                    ) {
                        CloseButton(
                            onClick = {},
                        )
                    }
                }

                val contentVisibleState = rowVisibilityState["content"] ?: false
                AnimatedVisibility(
                    visible = contentVisibleState,
                    modifier = Modifier
                        .constrainAs(demonImage) {
                            centerHorizontallyTo(demonBorder)
                            // Centered on the border with fillToConstraints, the panel is
                            // stretched to the border's width and sits 17dp down from its top.
                            top.linkTo(demonBorder.top, 17.dp)
                            width = Dimension.fillToConstraints
                        },
                    enter = scaleIn()
                ) {
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                        // Counts the seconds down on the button and closes the app when done
                        LaunchedEffect(Unit) {
                            // The timer starts only when this content first composes, at about 200
                            // ms, because the effect sits inside AnimatedVisibility. With 6000 ms
                            // total in 1000 ms steps, a tick with 3400 ms left writes 3 by integer
                            // division.
                            object: CountDownTimer(6000, 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    timerText.value = (millisUntilFinished / 1000).toInt()
                                }

                                override fun onFinish() {
                                    // Ends the whole process with status 0 rather than just
                                    // closing the dialog.
                                    exitProcess(0)
                                }

                            }.start()
                        }
                        // The panel has a fixed size of 307 by 163dp, and the 30dp side padding
                        // keeps the text off the background's edges.
                        Box(
                            Modifier
                                .size(307.dp, 163.dp)
                                .paint(painterResource(id = R.drawable.promo_item_background))
                                .padding(horizontal = 30.dp, vertical = 0.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(
                                    id = when (errorCode) {
                                        // Code 5 passes its id straight to stringResource instead
                                        // of going through R.string.
                                        5 -> 2131689511
                                        3 -> R.string.error_desc_cheats_frida
                                        2 -> R.string.error_desc_cheats_retrofit
                                        else -> R.string.error_desc_cheats_armed
                                    }
                                ),
                                color = Color.White,
                                fontSize = 16.sp,
                                textAlign = TextAlign.Center
                            )
                        }


                    }
                }

                val visibleState = rowVisibilityState["button"] ?: false
                AnimatedVisibility(
                    visible = visibleState,
                    modifier = Modifier
                        .constrainAs(createRef()) {
                            centerHorizontallyTo(demonBorder)
                            // The button hangs below demonImage, so it moves with the panel's
                            // measured height.
                            top.linkTo(demonImage.bottom)
                        },
                    enter = scaleIn()
                ) {
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                        // Keeps a 10dp gap between the panel and the button.
                        Spacer(modifier = Modifier.requiredHeight(10.dp))
                        // The label reads timerText, so it recomposes on every tick, showing for
                        // example 5s and then 4s. onClick exits immediately without waiting for
                        // the countdown.
                        CommonButton(
                            content = {
                                Text(
                                    text = "${timerText.value}s",
                                    color = ColorPalette.swatchH2,
                                    fontSize = 16.sp
                                )
                            },
                            width = 145.dp,
                            height = 66.dp,
                            onClick = { exitProcess(0) }
                        )
                    }
                }
            }
        )
    }
}
