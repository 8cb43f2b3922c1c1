/*
 * Shows a full-screen privacy-policy prompt inside a dialog that ignores back presses and outside
 * taps, over a dark 80% black backdrop. A coroutine started on first composition reveals the
 * title, text, close button and agree button in turn through a shared state map, and each part
 * scales in when its key turns true. Every part is placed in a ConstraintLayout relative to a
 * fixed-size window image. A tap on the highlighted span of the text opens the policy page. The
 * close button calls the disagree callback. The agree button records consent, calls the agree
 * callback and posts a policy event.
 */
package androidx.core

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.ClickableText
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
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.compose.window.DialogWithProperties
import kotlinx.coroutines.delay

/**
 * The dialog has no dismiss path of its own, so it stays on screen until the caller stops
 * composing it, normally from one of the two callbacks. The context defaults to the composition's
 * current context and is used only to open the policy page.
 */
@Composable
fun PrivacyPolicyDialog(
    onAgreeCallback: () -> Unit,
    onDisAgreeCallback: () -> Unit,
    context: Context = LocalContext.current,
) {
    // The empty onDismissRequest and both disabled dismiss flags mean back presses and outside
    // taps do nothing.
    DialogWithProperties(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        ),
    ) {
        // This string is the title drawn on the ribbon, not the body text.
        val text = stringResource(id = R.string.policy_dialog_text)

        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .background(brush = SolidColor(Color.Black), alpha = 0.8f)
                .interceptPointerInput {}
        ) {

            //boolean that assigns how much items to display
            val showBackgroundEffect = false
            // These flags are local constants, so each branch they guard is fixed at compile time.
            // Turning one off also removes its delay from the reveal timeline.
            val showTitle = true
            val showCloseButton = true


            // body is the window image that everything else is placed against, header is the
            // ribbon, and textField is the text block that the agree button sits under.
            val (body, header, textField) = createRefs()

            // A key that has never been set reads as false through the elvis checks below, so
            // every group starts hidden. remember keeps the map across recompositions.
            var visibleGroups = remember { mutableStateMapOf<String, Boolean>() }

            // Reveal the dialog parts one after another
            LaunchedEffect(Unit) {
                // With both flags true, the title appears at 200 ms, the content at 400 ms, the
                // close button at 600 ms and the agree button at 800 ms. With showTitle false,
                // each later step comes 200 ms earlier.
                delay(200)
                if (showTitle) {
                    visibleGroups["title"] = true
                    delay(200)
                }
                visibleGroups["content"] = true
                delay(200)
                if (showCloseButton) {
                    visibleGroups["close"] = true
                    delay(200)
                }
                visibleGroups["button"] = true
            }

            // Nothing links to this backdrop image, so an unnamed ref is enough.
            PainterImage(
                painter = painterResource(id = R.drawable.ic_tile_background),
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(createRef()) {
                        centerTo(parent)
                    }
            )

            if (showBackgroundEffect) {
                BackgroundEffect()
            }

            // The window has a fixed 338×241 dp size and is centred, so every offset below is
            // measured from its edges.
            PainterImage(
                painter = painterResource(id = R.drawable.ic_event_window_bg_main),
                modifier = Modifier
                    .size(width = 338.dp, height = 241.dp)
                    .constrainAs(body) {
                        centerTo(parent)
                    }
            )

            if (showTitle) {
                PainterImage(
                    painter = painterResource(id = R.drawable.ic_event_window_ribbon),
                    modifier = Modifier
                        .width(207.dp)
                        .constrainAs(header) {
                            centerHorizontallyTo(body)
                            // The negative margin lifts the ribbon 53 dp above the window's top
                            // edge so that it overlaps the edge.
                            top.linkTo(body.top, margin = (-53).dp)
                        }
                )

                //ribbon header text
                val visible = visibleGroups["title"] ?: false
                val textConstrainID = createRef()
                AnimatedVisibility(
                    visible = visible,
                    modifier = Modifier
                        .constrainAs(textConstrainID) {
                            // The title's bottom sits 60 dp above the ribbon's bottom. Its width
                            // stretches between the ribbon's start and end.
                            bottom.linkTo(header.bottom, margin = 60.dp)
                            linkTo(header.start, header.end)
                            width = Dimension.fillToConstraints
                        },
                    enter = scaleIn()
                ) {
                    // The title starts at 33.3 sp and may shrink down to 15 sp to fit inside the
                    // ribbon's width less 5 dp of padding on each side.
                    AutoSizeLayeredStrokesText(
                        text = text,
                        modifier = Modifier
                            .padding(horizontal = 5.dp),
                        fontSize = 33.3.sp,
                        minFontSize = 15.sp,
                        color = Color.White,
                        strokes = arrayOf(
                            Pair(3.dp, ColorPalette.swatchE),
                        )
                    )
                }
            }

            //close button
            if (showCloseButton) {
                val visible = visibleGroups["close"] ?: false
                val textConstrainID = createRef()
                AnimatedVisibility(
                    visible = visible,
                    modifier = Modifier
                        .constrainAs(textConstrainID) {
                            // The button sits 43 dp above the window's top edge and 7 dp in from
                            // its end edge.
                            top.linkTo(body.top, margin = (-43).dp)
                            end.linkTo(body.end, margin = 7.dp)
                        },
                    enter = scaleIn()
                ) {
                    // Closing does not record anything with PrivacyManager. It only reports
                    // refusal to the caller.
                    CloseButton(onClick = onDisAgreeCallback::invoke)
                }
            }

            val contentVisible = visibleGroups["content"] ?: false
            AnimatedVisibility(
                visible = contentVisible,
                modifier = Modifier
                    .constrainAs(textField) {
                        centerHorizontallyTo(body)
                        // The text block starts 17 dp below the window's top and spans the
                        // window's full width.
                        top.linkTo(body.top, margin = 17.dp)
                        width = Dimension.fillToConstraints
                    },
                enter = scaleIn()
            ) {
                Column(
                    modifier = Modifier,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The same word serves as the annotation tag and its value. The click handler
                    // filters only by tag.
                    val click = "click"
                    val initialText = stringResource(R.string.policy_dialog_info)
                    val underline = stringResource(R.string.policy_dialog_info_underline)
                    val rest = stringResource(R.string.policy_dialog_info_2)


                    // The result is initialText, then the underline string in swatchS colour
                    // carrying the click annotation, then rest. pop() closes the annotation so
                    // that rest is not clickable.
                    val annotatedString = buildAnnotatedString {
                        append(initialText)
                        pushStringAnnotation(
                            tag = click,
                            annotation = click
                        )
                        withStyle(style = SpanStyle(color = ColorPalette.swatchS)) {
                            append(underline)
                        }
                        pop()
                        append(rest)
                    }

                    // The bottom padding comes before size, so 30 dp of empty space below the 163
                    // dp scroll is part of textField and pushes the agree button down. The
                    // horizontal padding comes after paint, so the text is 247 dp wide while the
                    // scroll image keeps the full 307 dp.
                    Box(
                        modifier = Modifier
                            .padding(bottom = 30.dp)
                            .size(width = 307.dp, height = 163.dp)
                            .paint(
                                painter = painterResource(id = R.drawable.ic_event_window_scroll)
                            )
                            .padding(horizontal = 30.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // onClick gets the character offset of the tap. Querying the range from
                        // offset to offset returns only the annotations that cover that character.
                        // A tap outside the highlighted span yields an empty list, and nothing
                        // happens.
                        ClickableText(
                            text = annotatedString,
                            modifier = Modifier,
                            style = TextStyle(color = Color.White, fontSize = 12.sp),
                            onClick = { offset ->
                                annotatedString.getStringAnnotations(tag = click, start = offset, end = offset)
                                    .firstOrNull()
                                    ?.let {
                                        // This uses the context passed to the composable, so
                                        // callers may pass a different context than the
                                        // composition's.
                                        AppContextHolder.openUrl(context, "http://policy-site.example/policy.html")
                                    }
                            }
                        )
                    }
                }
            }

            // The agree button is the last group revealed and is anchored to the bottom of the
            // text block, including its 30 dp bottom padding.
            val buttonVisible = visibleGroups["button"] ?: false
            val buttonConstrainID = createRef()
            AnimatedVisibility(
                visible = buttonVisible,
                modifier = Modifier
                    .constrainAs(buttonConstrainID) {
                        centerHorizontallyTo(body)
                        top.linkTo(textField.bottom)
                    },
                enter = scaleIn()
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Consent is recorded before the caller's callback runs and before the event
                    // with needPolicy false is posted, so code reacting to either step runs after
                    // agreePolicy() has been called.
                    CommonButton(
                        width = 145.dp,
                        height = 66.dp,
                        onClick = {
                            PrivacyManager.instance.agreePolicy()
                            onAgreeCallback()
                            AppEventBus.post(AppEvent.PolicyEvent(needPolicy = false))
                        }
                    ) {
                        Text(stringResource(R.string.policy_agree), color = Color.White, fontSize = 16.sp)
                    }
                }
            }
        }
    }
}
