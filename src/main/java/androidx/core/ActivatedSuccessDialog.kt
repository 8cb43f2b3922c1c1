/*
 * Shows an activation result dialog: a dimmed full-screen backdrop with a background picture, a
 * cross panel and a header image, plus four groups that scale in one after another. The groups
 * read their visibility from a remembered state map, which a one-time effect fills at 200 ms
 * steps. viewState.isDifferent picks both the header string and the body: Binded shows a uid
 * message and Succeed shows a fixed one. The dialog's dismiss request, the close button and the OK
 * button each call onDismissCallback.
 */
package androidx.core

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.compose.window.GameDialog
import kotlinx.coroutines.delay

@Composable
fun ActivatedSuccessDialog(viewState: ActivationState, onDismissCallback: () -> Unit) {
    // The backdrop gets a clickableNoIndication handler that does nothing. Closing therefore goes
    // through the three callbacks wired below.
    GameDialog(
        onDismissRequest = { onDismissCallback() },
        content = {
            val headerText = stringResource(
                if (viewState.isDifferent) R.string.binded_dialog_header_new_uid
                else R.string.binded_dialog_header_default
            )
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxSize()
                    .background(brush = SolidColor(Color.Black), alpha = 0.8f)
                    .clickableNoIndication {}
            ) {
                // This picture gets its own createRef and is centred on the parent. No other
                // constraint links to it, so it needs no named reference.
                Picture(
                    painter = painterResource(2131230842),
                    modifier = Modifier
                        .fillMaxWidth()
                        .constrainAs(createRef()) {
                            centerTo(parent)
                        }
                )
                // These three refs are named because later constraints use them. The header, close
                // button and content attach to cross, and the OK button attaches to
                // content.bottom.
                val (cross, header, content) = createRefs()
                // remember keeps the flags across recompositions, so revealed parts stay shown. A
                // key that has not been set yet reads as false through the ?: false fallbacks, so
                // every group starts hidden.
                val animateScaleStates =
                    remember { mutableStateMapOf<String, Boolean>() }

                // Reveal the dialog parts one after another
                LaunchedEffect(Unit) {
                    // Keyed on Unit, this runs once when it enters composition. The title appears
                    // at about 200 ms, the content at 400, the close button at 600 and the OK
                    // button at 800.
                    delay(200)
                    animateScaleStates["title"] = true
                    delay(200)
                    animateScaleStates["content"] = true
                    delay(200)
                    animateScaleStates["close"] = true
                    delay(200)
                    animateScaleStates["button"] = true
                }

                // This fixed 338 by 241 dp panel is the anchor for most of the layout. It sits 20
                // dp below the parent's top.
                Picture(
                    modifier = Modifier
                        .size(width = 338.dp, height = 241.dp)
                        .constrainAs(cross) {
                            top.linkTo(parent.top, 20.dp)
                            centerHorizontallyTo(parent)
                        },
                    painter = painterResource(R.drawable.binded_cross)
                )
                Picture(
                    painter = painterResource(2131231048),
                    modifier = Modifier
                        .width(207.dp)
                        .constrainAs(header) {
                            centerHorizontallyTo(cross)
                            top.linkTo(cross.top, (-53).dp)
                        }
                )
                // Dimension.fillToConstraints together with linkTo(header.start, header.end) makes
                // the title exactly as wide as the header image. The 5 dp padding keeps the text
                // off the edges.
                AnimatedVisibility(
                    visible = animateScaleStates["title"] ?: false,
                    enter = scaleIn(),
                    modifier = Modifier.constrainAs(createRef()) {
                        bottom.linkTo(header.bottom, 60.dp)
                        linkTo(header.start, header.end)
                        width = Dimension.fillToConstraints
                    }
                ) {
                    // headerText is resolved once, outside this lambda, in the dialog content
                    // scope.
                    StrokeText(
                        text = headerText,
                        modifier = Modifier.padding(horizontal = 5.dp),
                        fontSize = 33.3.sp,
                        minFontSize = 15.sp,
                        color = Color.White,
                        strokes = arrayOf(Pair(3.dp, TitleStrokeColor))
                    )
                }
                // The close button sits on the cross panel's top-end corner. It is declared after
                // the title but appears third, after the content.
                AnimatedVisibility(
                    visible = animateScaleStates["close"] ?: false,
                    enter = scaleIn(),
                    modifier = Modifier.constrainAs(createRef()) {
                        top.linkTo(cross.top, (-43).dp)
                        end.linkTo(cross.end, 7.dp)
                    }
                ) {
                    CloseButton(onClick = { onDismissCallback() })
                }
                // The content is centred on cross and filled to its constraints, so it takes the
                // cross panel's width.
                AnimatedVisibility(
                    visible = animateScaleStates["content"] ?: false,
                    enter = scaleIn(),
                    modifier = Modifier.constrainAs(content) {
                        centerHorizontallyTo(cross)
                        top.linkTo(cross.top, 17.dp)
                        width = Dimension.fillToConstraints
                    }
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The whole viewState goes to Binded for its uid text. Succeed ignores the
                        // state.
                        if (viewState.isDifferent) {
                            Binded(viewState)
                        } else {
                            Succeed()
                        }
                    }
                }
                // The OK button is placed under content.bottom, so its vertical position follows
                // the content's height.
                AnimatedVisibility(
                    visible = animateScaleStates["button"] ?: false,
                    enter = scaleIn(),
                    modifier = Modifier.constrainAs(createRef()) {
                        centerHorizontallyTo(cross)
                        top.linkTo(content.bottom)
                    }
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The 67 dp top padding inside the column sets the gap between the content
                        // and the button.
                        GameButton(
                            modifier = Modifier.padding(top = 67.dp),
                            width = 145.dp,
                            height = 66.dp,
                            onClick = { onDismissCallback() }
                        ) {
                            // The label uses the platform's android.R.string.ok resource rather
                            // than an app string.
                            Text(text = stringResource(android.R.string.ok), color = Color.White)
                        }
                    }
                }
            }
        },
    )
}

/**
 * Takes a nullable ActivationState, although ActivatedSuccessDialog always passes its non-null
 * viewState.
 */
@Composable
private fun Binded(viewState: ActivationState?) {
    Picture(
        painter = painterResource(2131230746),
        modifier = Modifier
            .padding(top = 28.dp, bottom = 12.dp)
            .width(108.dp)
    )
    // The check on viewState?.uid also proves viewState is non-null, which allows viewState.uid as
    // the format argument. Otherwise the text falls back to SettingsFlags.userId.value.
    val text = if (viewState?.uid != null) {
        stringResource(2131689481, viewState.uid)
    } else {
        stringResource(2131689483, SettingsFlags.userId.value)
    }
    Text(
        text = text,
        color = Color.White,
        fontSize = 16.sp,
        textAlign = TextAlign.Center
    )
}

/**
 * Shows a picture and a message that are the same on every call and do not depend on the state.
 */
@Composable
private fun Succeed() {
    Picture(
        painter = painterResource(2131230745),
        modifier = Modifier
            .padding(top = 57.dp)
            .width(104.dp)
    )
    Text(
        text = stringResource(2131689482),
        modifier = Modifier.padding(top = 24.dp),
        color = Color.White,
        fontSize = 16.sp,
        textAlign = TextAlign.Center
    )
}
