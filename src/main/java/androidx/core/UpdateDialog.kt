/*
 * Shows a full-screen dialog over a dimmed background that asks the user to update and opens the
 * given url when the button is pressed. A framed panel sits in a ConstraintLayout, with a title
 * banner, an optional close button, a description block and an action button attached to it. A
 * coroutine reveals these parts in steps by writing flags into a shared state map, and each part's
 * AnimatedVisibility reads its own flag. The show flag decides whether the user may dismiss the
 * dialog: when it is true, back press, outside taps and the close button are all disabled.
 */
package androidx.core

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import kotlinx.coroutines.delay
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.compose.window.CustomDialog

@Composable
fun UpdateDialog(
    show: Boolean,
    url: String,
    onDismissCallback: () -> Unit,
    context: Context = LocalContext.current,
) {
    // Setting usePlatformDefaultWidth to false lets the content fill the screen. Back-press and
    // outside-tap dismissal are allowed only when show is false.
    CustomDialog(
        onDismissRequest = { onDismissCallback() },
        properties = DialogProperties(
            dismissOnBackPress = !show,
            dismissOnClickOutside = !show,
            usePlatformDefaultWidth = false
        )
    ) {
        val label: String? = stringResource(2131689547)
        // The close button and the close step of the reveal sequence depend on this inverse of
        // show, matching the dismiss properties above.
        val dialogScreenState = !show
        val onClose = { onDismissCallback() }
        val showTitle = true
        val showOverlay = false
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = SolidColor(Color.Black), alpha = 0.8f
                )
                .clickableNoIndication {

                }
        ) {
            CommonImage(
                painterResource(2131230842),
                Modifier
                    .fillMaxWidth()
                    .constrainAs(createRef()) { centerTo(parent) }
            )
            if (showOverlay) {
                Overlay()
            }

            // These three references are named because other parts anchor to them. The remaining
            // parts use throwaway createRef calls.
            val (frame, banner, description) = createRefs()

            // Parts that have not been revealed yet have no key in the map, so each reader falls
            // back to false with ?: false.
            val visibility = remember { mutableStateMapOf<String, Boolean>() }

            // Reveals the dialog parts one after another.
            LaunchedEffect(Unit) {
                // With show false and the title enabled, the flags flip at about 200, 400, 600 and
                // 800 ms in the order title, content, close, button. With show true the close step
                // is skipped, so the button appears at about 600 ms. LaunchedEffect(Unit) runs
                // this sequence only once each time the dialog enters composition.
                delay(200L)
                if (showTitle) {
                    visibility["title"] = true
                    delay(200L)
                }
                visibility["content"] = true
                delay(200L)
                if (dialogScreenState) {
                    visibility["close"] = true
                    delay(200L)
                }
                visibility["button"] = true
            }

            CommonImage(
                painterResource(2131231024),
                Modifier
                    .size(338.dp, 241.dp)
                    .constrainAs(frame) { centerTo(parent) }
            )

            if (showTitle) {
                CommonImage(
                    painterResource(2131231048),
                    Modifier
                        .width(207.dp)
                        .constrainAs(banner) {
                            centerHorizontallyTo(frame)
                            // The negative margin lifts the banner 53dp above the frame's top
                            // edge, so it straddles the frame border.
                            top.linkTo(frame.top, (-53).dp)
                        }
                )
                AnimatedVisibility(
                    visible = visibility["title"] ?: false,
                    modifier = Modifier.constrainAs(createRef()) {
                        // The title's bottom sits 60dp above the banner's bottom. Because it is
                        // linked to both banner edges and uses fillToConstraints, the text is
                        // limited to the banner's width.
                        bottom.linkTo(banner.bottom, 60.dp)
                        linkTo(start = banner.start, end = banner.end)
                        width = Dimension.fillToConstraints
                    },
                    enter = scaleIn()
                ) {
                    // label is typed as nullable, so a null result falls back to an empty title.
                    StrokeText(
                        label ?: "",
                        Modifier.padding(horizontal = 5.dp),
                        fontSize = 33.3.sp,
                        lineHeight = 15.sp,
                        color = Color.White,
                        strokes = *arrayOf(3.dp to TitleStrokeColor)
                    )
                }
            }

            if (dialogScreenState) {
                AnimatedVisibility(
                    visible = visibility["close"] ?: false,
                    modifier = Modifier.constrainAs(createRef()) {
                        // The close button is anchored 43dp above the frame's top and 7dp in from
                        // its end, so it sits near the banner.
                        top.linkTo(frame.top, (-43).dp)
                        end.linkTo(frame.end, 7.dp)
                    },
                    enter = scaleIn()
                ) {
                    // Tapping it calls onDismissCallback, the same callback the dialog's own
                    // dismiss request uses.
                    CloseButton(onClick = { onClose() })
                }
            }

            AnimatedVisibility(
                visible = visibility["content"] ?: false,
                modifier = Modifier.constrainAs(description) {
                    centerHorizontallyTo(frame)
                    // The bottom padding of 55dp on the text below sets where this block ends, and
                    // the button is linked to that edge.
                    top.linkTo(frame.top, 17.dp)
                    width = Dimension.fillToConstraints
                },
                enter = scaleIn()
            ) {
                Column(
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CommonImage(
                        painterResource(2131231058),
                        Modifier
                            .padding(top = 35.dp)
                            .width(103.dp)
                            .align(Alignment.CenterHorizontally)
                    )
                    Text(
                        text = stringResource(2131689548),
                        modifier = Modifier.padding(top = 15.dp, bottom = 55.dp),
                        color = Color.White,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }

            AnimatedVisibility(
                visible = visibility["button"] ?: false,
                modifier = Modifier.constrainAs(createRef()) {
                    centerHorizontallyTo(frame)
                    // The button has no top margin and is placed directly under the description
                    // block.
                    top.linkTo(description.bottom)
                },
                enter = scaleIn()
            ) {
                Column(
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CommonButton(
                        width = 145.dp,
                        height = 66.dp,
                        onClick = { context.openUrl(url) },
                    ) {
                        Text(text = stringResource(R.string.check))
                    }
                }
            }
        }
    }
}
