/*
 * Shows a modal authentication-error dialog that the user cannot dismiss, offering either a retry
 * or an exit button. A DialogWindow hosts a ConstraintLayout, and every part of the dialog is
 * pinned around a centered background picture. A LaunchedEffect writes keys into a snapshot state
 * map on a timer, and each AnimatedVisibility reads its own key, so the parts scale in one after
 * another. The errorType value decides both the message and the button: 11 shows errorMsg (or the
 * default warning when it is null) and ends the process on press, while any other value shows the
 * warning and calls onRetryCallBack.
 */
package androidx.core

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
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
import com.talmetix.planetevolution.compose.window.DialogWindow
import kotlinx.coroutines.delay
import kotlin.system.exitProcess

/**
 * errorMsg is only read when errorType is 11. The dialog never closes itself, so the caller must
 * stop composing it to remove it, typically from inside onRetryCallBack.
 */
@Composable
fun AuthErrorDialog(
    errorMsg: String?,
    errorType: Int,
    onRetryCallBack: () -> Unit
) {
    // onDismissRequest is empty and both dismiss flags are false, so the button is the only way to
    // leave the dialog.
    DialogWindow(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        ),
    ) {
        // The scrim covers the whole window at 80% black, and clickableNoIndication consumes taps so
        // nothing behind the dialog reacts.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .background(SolidColor(Color.Black), alpha = 0.8f)
                .clickableNoIndication {}
        ) {
            // The handle named closeButton is attached to the message panel below, and the button
            // column links its top to that handle.
            val (dialogContent, title, closeButton) = createRefs()
            val showTitle = false
            val showClose = false
            val showDivider = false
            val titleText: String? = null
            // remember keeps the map across recompositions, and because it is a snapshot state
            // map, each write made by the effect recomposes whatever reads that key.
            val delayMap = remember {
                mutableStateMapOf<String, Boolean>()
            }

            // reveal the dialog parts one after another
            LaunchedEffect(Unit) {
                delay(200)
                if (showTitle) {
                    delayMap["title"] = true
                    delay(200)
                }
                delayMap["content"] = true
                delay(200)
                if (showClose) {
                    delayMap["close"] = true
                    delay(200)
                }
                delayMap["button"] = true
            }
            // This picture uses an anonymous ref centered on the parent and is declared first, so
            // the later parts draw over it.
            Picture(
                painterResource(id = R.drawable.top_rainbow),
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(createRef()) {
                        centerTo(parent)
                    }
            )
            if (showDivider) {
                TitleDivider()
            }
            // This 338 by 241 dp panel is the anchor for the title, close, message and button
            // constraints, so resizing or moving it shifts all of them.
            Picture(
                painterResource(id = R.drawable.auth_error_dialog_content_bg),
                modifier = Modifier
                    .size(338.dp, 241.dp)
                    .constrainAs(dialogContent) {
                        centerTo(parent)
                    }
            )
            if (showTitle) {
                Picture(
                    painterResource(id = R.drawable.auth_error_dialog_title_bg),
                    modifier = Modifier
                        .width(207.dp)
                        .constrainAs(title) {
                            centerHorizontallyTo(dialogContent)
                            // The negative margin lifts the title picture 53 dp above the panel's
                            // top edge so that it overlaps the border.
                            top.linkTo(dialogContent.top, (-53).dp)
                        }
                )
                // A missing key reads as false, so the part stays hidden until the effect writes
                // its key.
                val show = delayMap["title"] ?: false
                AnimatedVisibility(
                    visible = show,
                    modifier = Modifier.constrainAs(createRef()) {
                        linkTo(
                            start = title.start,
                            end = title.end
                        )
                        bottom.linkTo(title.bottom, 60.dp)
                        // fillToConstraints makes the text as wide as the title picture, measured
                        // between its start and end links.
                        width = Dimension.fillToConstraints
                    },
                    enter = scaleIn()
                ) {
                    // A null titleText renders as an empty string rather than failing.
                    AutoSizeLayeredStrokesText(
                        text = titleText ?: "",
                        modifier = Modifier.padding(horizontal = 5.dp),
                        fontSize = 33.3.sp,
                        minFontSize = 15.sp,
                        color = Color.White,
                        strokes = arrayOf(
                            Pair(
                                3.dp,
                                ColorPalette.swatchE
                            )
                        ),
                    )
                }
            }
            if (showClose) {
                val show = delayMap["close"] ?: false
                AnimatedVisibility(
                    visible = show,
                    modifier = Modifier.constrainAs(createRef()) {
                        // The close button sits 43 dp above the panel top and 7 dp in from its end
                        // edge.
                        top.linkTo(dialogContent.top, (-43).dp)
                        end.linkTo(dialogContent.end, 7.dp)
                    },
                    enter = scaleIn()
                ) {
                    CloseButton {
                    }
                }
            }

            // As with the title, the message stays hidden until the effect stores the "content"
            // key at the 200 ms step.
            val showContentView = delayMap["content"] ?: false
            AnimatedVisibility(
                visible = showContentView,
                modifier = Modifier.constrainAs(closeButton) {
                    centerHorizontallyTo(dialogContent)
                    top.linkTo(dialogContent.top, 17.dp)
                    width = Dimension.fillToConstraints
                },
                enter = scaleIn()
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                ) {
                    Box(
                        modifier = Modifier
                            .size(307.dp, 163.dp)
                            .paint(painterResource(id = 2131230826))
                            .padding(horizontal = 10.dp),
                        contentAlignment = Alignment.Center
                    ) {

                        // Only type 11 shows the caller's message; a null errorMsg falls back to
                        // the same warning that every other type shows.
                        val text = if (errorType == 11){
                            errorMsg ?: stringResource(id = R.string.auth_error_retry_warning)
                        }else{
                            stringResource(id = R.string.auth_error_retry_warning)
                        }
                        Text(
                            text = text,
                            color = Color.White,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
            val showButton = delayMap["button"] ?: false
            AnimatedVisibility(
                visible = showButton,
                modifier = Modifier.constrainAs(createRef()) {
                    centerHorizontallyTo(dialogContent)
                    // The button column hangs directly under the message panel, whose visible area
                    // is the 307 by 163 dp box inside it.
                    top.linkTo(closeButton.bottom)
                },
                enter = scaleIn()
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                ) {
                    // requiredHeight forces a 10 dp gap even when the incoming constraints would
                    // shrink it.
                    Spacer(modifier = Modifier.requiredHeight(10.dp))
                    // exitProcess(0) never returns, so for type 11 onRetryCallBack is not reached;
                    // for every other type, a press calls it once and leaves the dialog shown.
                    CommonButton(
                            onClick = {
                                // error type 11 exits the app instead of retrying
                                if(errorType == 11) exitProcess(0)
                                onRetryCallBack()
                            },
                            width = 145.dp,
                            height = 66.dp,
                        ) {
                            // The label follows the same errorType test as onClick, so the exit
                            // label is always paired with the exit action.
                            Text(
                                text = if(errorType == 11) stringResource(id = R.string.auth_error_exit) else stringResource(id = R.string.auth_error_retry),
                                fontSize = 16.sp,
                                color = ColorPalette.swatchH
                            )
                        }
                }
            }
        }
    }
}
