/*
 * Builds a modal rate-the-app dialog in Compose. A dimmed full-screen backdrop dismisses on tap,
 * and a centred card image anchors the ribbon, icon, close button, title and body through
 * ConstraintLayout references. A LaunchedEffect fills a state map on a timer, and
 * AnimatedVisibility reads it to reveal the title and then the body. A local `type` value picks
 * the icon, offsets, title string, button position and whether the terms link appears.
 */
package androidx.core

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.compose.window.CustomDialog
import kotlinx.coroutines.delay

@Composable
fun RatingDialog(context: Context = LocalContext.current, onDismissCallback: () -> Unit) {
    // Dismissal by the dialog itself calls the callback directly; taps on the backdrop and the
    // close button reach it through onDismiss.
    CustomDialog(
        onDismissRequest = {
            onDismissCallback()
        },
    ) {
        val onDismiss: () -> Unit = { onDismissCallback() }
        // The store page is opened with the `context` parameter, which defaults to the
        // composition's LocalContext at the call site.
        val openStore: (() -> Unit)? = {
            AppLinks.openStorePage(context, context.packageName)
        }
        // Read inside the dialog content, so the terms link uses the dialog's context rather than
        // the parameter.
        val localContext = LocalContext.current
        // With type 3 the icon is 178dp wide, offset 29dp right of and 108dp above the card's
        // top-left corner. The store button sits at bias 0.1 and the terms text is not shown.
        val type = 3
        val showOverlay = false

        // The 0.8 alpha black backdrop fills the screen, and any tap on it that no child consumes
        // closes the dialog.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .background(SolidColor(Color.Black), alpha = 0.8f)
                .clickableNoIndication { onDismiss() },
        ) {
            // bg
            Image(
                painter = painterResource(R.drawable.rate_base),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(createRef()) {
                        // Start and end are linked to the parent with no vertical link, so the
                        // backdrop art spans the full width and stays at the top.
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
            )
            if (showOverlay) {
                Overlay()
            }

            val (card, ribbon) = createRefs()
            // Keys start absent, and `show[key] == true` is false for a missing key, so both
            // sections start hidden until the effect sets them.
            val show = remember { mutableStateMapOf<String, Boolean>() }
            // reveal the title first, then the content
            LaunchedEffect(Unit) {
                // With the Unit key the effect runs once when this content enters composition. The
                // title appears after 300ms and the body 200ms later, at 500ms.
                delay(300)
                show["title"] = true
                delay(200)
                show["content"] = true
            }

            //icon
            val stableRef = createRef()
            // Negative top margins lift the icon above the card's top edge, by 153, 108 or 136dp
            // depending on type.
            Image(
                painter = painterResource(
                    when (type) {
                        2 -> 2131231066
                        3 -> 2131231020
                        else -> R.drawable.rate_objects
                    }
                ),
                contentDescription = null,
                modifier = Modifier
                    .width(
                        when (type) {
                            2 -> 223
                            3 -> 178
                            else -> 204
                        }.dp
                    )
                    .constrainAs(stableRef) {
                        start.linkTo(
                            card.start,
                            when (type) {
                                2 -> 8
                                3 -> 29
                                else -> 21
                            }.dp
                        )
                        top.linkTo(
                            card.top,
                            when (type) {
                                2 -> -153
                                3 -> -108
                                else -> -136
                            }.dp
                        )
                    },
            )

            // The card is centred vertically only, 338 by 241dp. Its empty click handler takes
            // taps on the card, so they do not reach the backdrop's dismiss.
            Image(
                painter = painterResource(R.drawable.rate_banner),
                contentDescription = null,
                modifier = Modifier
                    .width(338.dp)
                    .height(241.dp)
                    .constrainAs(card) {
                        centerVerticallyTo(parent)
                    }
                    .clickableNoIndication { },
            )

            Image(
                painter = painterResource(R.drawable.rate_ribbon),
                contentDescription = null,
                modifier = Modifier
                    .width(207.dp)
                    .constrainAs(ribbon) {
                        // Centred on the card, clear of the close button; the negative margin
                        // lifts it 53dp above the card's top, so it straddles the top edge.
                        centerHorizontallyTo(card)
                        this.top.linkTo(card.top, (-53).dp)
                    },
            )

            val titleConstraint = createRef()
            AnimatedVisibility(
                visible = show["title"] == true,
                modifier = Modifier
                    .padding(horizontal = 30.dp)
                    .constrainAs(titleConstraint) {
                        // The bottom margin places the title's bottom 58dp above the ribbon's
                        // bottom, on the ribbon's face.
                        bottom.linkTo(ribbon.bottom, 58.dp)
                        // Linked to both ribbon edges with fillToConstraints, the title gets the
                        // ribbon's 207dp width. The 30dp padding on each side leaves about 147dp
                        // for text.
                        linkTo(ribbon.start, ribbon.end)
                        width = Dimension.fillToConstraints
                    },
                enter = scaleIn(),
            ) {
                // Any type other than 1 to 3 yields an empty title.
                val title = when (type) {
                    1 -> stringResource(id = R.string.rate_title)
                    // The title resource for type 2 switches on the current value of
                    // SettingsFlags.isActive.
                    2 -> stringResource(id = if (SettingsFlags.isActive.value) 2131689776 else 2131689777)
                    3 -> stringResource(id = 2131689601)
                    else -> ""
                }

                AutoSizeLayeredStrokesText(
                    text = title,
                    fontSize = 33.3.sp,
                    color = Color.White,
                    strokes = arrayOf(3.dp to TitleStrokeColor),
                )
            }

            // The close button sits above the card: its bottom is 19dp above the card's top and
            // its end 7dp in from the card's end.
            CloseButton(
                modifier = Modifier.constrainAs(createRef()) {
                    bottom.linkTo(card.top, 19.dp)
                    end.linkTo(card.end, 7.dp)
                },
                onClick = { onDismiss() }
            )

            val contentConstraint = createRef()
            AnimatedVisibility(
                visible = show["content"] == true,
                modifier = Modifier.constrainAs(contentConstraint) {
                    // All four sides are linked to the card and both dimensions fill the
                    // constraints, so the body column covers exactly the card's 338 by 241dp area.
                    linkTo(card.start, card.top, card.end, card.bottom)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                },
                enter = fadeIn(tween(300)),
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The 80dp top padding pushes the star down from the card's top edge, below
                    // the part the ribbon covers.
                    Image(
                        painter = painterResource(R.drawable.rate_star),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = 80.dp, bottom = 14.dp)
                            .width(189.dp),
                    )
                    // The body line is limited to one line, while the prompt below it is a plain
                    // Text at 24sp.
                    AutoSizeText(
                        text = stringResource(id = R.string.rate_body),
                        fontSize = 16.sp,
                        color = Color.White,
                        maxLines = 1,
                    )
                    Text(
                        text = stringResource(id = R.string.rate_body_click),
                        color = Color.White,
                        fontSize = 24.sp
                    )
                }
            }

            // Type 2 has no store button, so its layout offers only the close button and the
            // backdrop for leaving.
            if (type != 2) {
                GameButton(
                    modifier = Modifier.constrainAs(createRef()) {
                        centerHorizontallyTo(parent)
                        // The button is linked between the card's bottom and the parent's bottom.
                        // A bias of 0.1 places it a tenth of the way into that gap, and type 1
                        // uses 0.3 to leave room for the terms text below.
                        linkTo(card.bottom, parent.bottom, bias = if (type == 1) 0.3f else 0.1f)
                    },
                    width = 166.dp,
                    height = 71.dp,
                    style = 2,
                    onClick = { openStore?.invoke() },
                ) {
                    Text(stringResource(R.string.in_app_review), color = Color.White, fontSize = 16.sp)
                }
            }

            // The terms text is pinned to the bottom centre. Its 15dp padding comes after the
            // click modifier, so the padding is part of the tap area.
            if (type == 1) {
                Text(
                    text = stringResource(R.string.tos),
                    color = Color.White,
                    fontSize = 16.sp,
                    modifier = Modifier
                        .constrainAs(createRef()) {
                            bottom.linkTo(parent.bottom)
                            centerHorizontallyTo(parent)
                        }
                        .clickableNoIndication { AppLinks.openUrl(localContext, "http://policy.example/policy.html") }
                        .padding(15.dp)
                )
            }
        }
    }
}
