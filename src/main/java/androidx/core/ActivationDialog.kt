/*
 * Shows a full-screen activation dialog over a dimmed backdrop, driven by ActivationViewModel's
 * uiState. On first composition it dispatches Load, and it calls the dismiss callback once the
 * state's dismiss flag turns true. The title, content panel, close button and activate button
 * scale in one after another, 200 ms apart, through a shared state map. Each task row uses
 * ActivationInfoBean to decide whether it is already done (a static image) or shows a go button
 * that passes its type (1 login, 2 turntable) to onClickCallback. The activate button dispatches
 * Activate only while the state reports isEnable.
 */
package androidx.core

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.hilt.navigation.compose.hiltViewModel
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.http.bean.activation.ActivationInfoBean
import com.talmetix.planetevolution.ui.activation.viewmodel.ActivationViewModel
import kotlinx.coroutines.delay

/**
 * 激活对话框
 *
 * @param onDismissCallback 对话框关闭回调
 * @param onClickCallback 未激活项按钮点击回调
 */
@Composable
fun ActivateDialog(
    onDismissCallback: () -> Unit,
    onClickCallback: (type: Int) -> Unit,
    model: ActivationViewModel = hiltViewModel()
) {
    // The holder is remembered once. Every read below goes through state.value, so each
    // composition sees the value the view model holds at that moment.
    val state = remember { model.uiState }

    // 只执行一次
    LaunchedEffect(key1 = Unit) {
        // Asks the view model to load activation info. The rows and the button state below read
        // their data from state.value.info and the flags next to it.
        model.dispatch(ActivationAction.Load)
    }
    // The effect is keyed on the dismiss flag, so it runs again only when the flag changes. The
    // guard skips the false case, so the callback fires when the flag becomes true, or at once if
    // it is already true at first composition.
    LaunchedEffect(key1 = state.value.dismiss) {
        if (state.value.dismiss) {
            onDismissCallback()
        }
    }

    val title = stringResource(id = R.string.activation_title)
    // 在 onDismissCallback 不改变的情况下，onClose 值不会改变
    val onClose = remember(onDismissCallback) {
        {
            onDismissCallback()
        }
    }

    // The root fills the screen, and a black layer at 0.8 alpha dims whatever lies underneath.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(SolidColor(Color.Black), alpha = 0.8f)
            // 拦截点击，防止穿透到下层
            .clickable { },
    ) {
        // This decorative image is only centred horizontally and has no vertical constraint.
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(createRef()) {
                    centerHorizontallyTo(parent)
                },
            painter = painterResource(id = R.drawable.image_activation),
            contentDescription = null,
        )
        // image is the panel that every later element is offset from. contentRef lets the activate
        // button attach below the content block.
        val (image, titleRef, contentRef) = createRefs()
        // 显示item按钮分别是顺序显示
        val visibility = remember {
            mutableStateMapOf<String, Boolean>()
        }
        // Runs once per entry into composition. The title appears at 200 ms, the content at 400
        // ms, the close button at 600 ms and the activate button at 800 ms. Keys not yet written
        // read as false through the ?: false fallbacks below.
        LaunchedEffect(key1 = Unit) {
            delay(200L)
            visibility["title"] = true
            delay(200L)
            visibility["content"] = true
            delay(200L)
            visibility["close"] = true
            delay(200L)
            visibility["button"] = true
        }
        // This fixed 338x241 dp panel is centred in the screen and is the anchor for the banner,
        // title, close button and content.
        Image(
            modifier = Modifier
                .size(338.dp, 241.dp)
                .constrainAs(image) {
                    centerTo(parent)
                },
            painter = painterResource(id = R.drawable.activation_title_bg),
            contentDescription = null,
        )
        Image(
            modifier = Modifier
                .width(207.dp)
                .constrainAs(titleRef) {
                    centerHorizontallyTo(image)
                    // The negative margin lifts the banner 53 dp above the panel's top edge, so it
                    // overlaps the edge.
                    top.linkTo(image.top, (-53).dp)
                },
            painter = painterResource(id = R.drawable.bg_title_banner),
            contentDescription = null,
        )
        // title
        AnimatedVisibility(
            modifier = Modifier
                .constrainAs(createRef()) {
                    // The title's bottom sits 60 dp above the banner's bottom. Its width is
                    // stretched between the banner's start and end, so the text cannot be wider
                    // than the banner minus the 5 dp padding on each side.
                    bottom.linkTo(titleRef.bottom, 60.dp)
                    linkTo(titleRef.start, titleRef.end)
                    width = Dimension.fillToConstraints
                },
            visible = visibility["title"] ?: false,
            enter = scaleIn()
        ) {
            StrokeText(
                text = title,
                modifier = Modifier
                    .padding(horizontal = 5.dp),
                fontSize = 33.3.sp,
                minFontSize = 15.sp,
                color = Color.White,
                strokes = arrayOf(3.dp to TitleStrokeColor)
            )
        }
        AnimatedVisibility(
            modifier = Modifier.constrainAs(createRef()) {
                // The close button sits 43 dp above the panel's top and 7 dp in from its right
                // edge.
                top.linkTo(image.top, (-43).dp)
                end.linkTo(image.end, 7.dp)
            },
            visible = visibility["close"] ?: false,
            enter = scaleIn(),
        ) {
            CloseButton(
                onClick = onClose
            )
        }
        // The content starts 17 dp below the panel's top and takes the panel's full width.
        AnimatedVisibility(
            visible = visibility["content"] ?: false,
            modifier = Modifier.constrainAs(contentRef) {
                centerHorizontallyTo(image)
                top.linkTo(image.top, 17.dp)
                width = Dimension.fillToConstraints
            },
            enter = scaleIn()
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A second 17 dp of top padding, then a fixed 307x163 dp painted box. The rows are
                // centred vertically inside it.
                Column(
                    modifier = Modifier
                        .padding(top = 17.dp)
                        .size(307.dp, 163.dp)
                        .paint(painterResource(id = R.drawable.bg_activation_content)),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The login row and its 9 dp gap appear only when the info says login is
                    // required. The turntable row is always shown.
                    if (state.value.info.requireLogin) {
                        Inactivatedtem(
                            type = 1,
                            info = state.value.info,
                            onClick = {
                                onClickCallback(1)
                            }
                        )
                        Spacer(
                            modifier = Modifier.requiredHeight(9.dp)
                        )
                    }
                    Inactivatedtem(
                        type = 2,
                        info = state.value.info,
                        onClick = {
                            onClickCallback(2)
                        }
                    )
                }
            }
        }
        // Placed directly under the content block, so its position follows the content's height.
        AnimatedVisibility(
            modifier = Modifier
                .constrainAs(createRef()) {
                    centerHorizontallyTo(image)
                    top.linkTo(contentRef.bottom)
                },
            visible = visibility["button"] ?: false,
            enter = scaleIn()
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The 0.5 alpha is only a visual cue for the disabled state. The click handler
                // checks isEnable again, so taps while disabled dispatch nothing.
                CommonButton(
                    modifier = Modifier
                        .padding(top = 15.dp)
                        .alpha(
                            if (state.value.isEnable) {
                                1f
                            } else {
                                0.5f
                            }
                        ),
                    width = 145.dp,
                    height = 66.dp,
                    onClick = {
                        if (state.value.isEnable) {
                            model.dispatch(ActivationAction.Activate)
                        }
                    }
                ) {
                    // While isLoading is true, a loading view replaces the label inside the same
                    // 145x66 dp button.
                    if (state.value.isLoading) {
                        LoadingView(Modifier)
                    } else {
                        Text(
                            text = stringResource(id = R.string.activate),
                            fontSize = 17.3.sp,
                            color = ButtonTextColor,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
}

// 未激活的item
// type 1 未登陆Item 2 大转盘次数Item
@Composable
fun Inactivatedtem(
    type: Int, info: ActivationInfoBean,
    onClick: () -> Unit
) {
    // Each row is a fixed 257x57 dp box with corners rounded to 20% of its size.
    ConstraintLayout(
        modifier = Modifier
            .background(ItemBackgroundColor, shape = RoundedCornerShape(20))
            .size(257.dp, 57.dp)
    ) {
        // Created anew in each composition, as the scope's ref counter starts again, so the text
        // column's ref never takes the button's id when the item recomposes.
        val button = createRef()
        // Type 1 is done when the user is logged in. Any other type is done when the current
        // turntable count reaches the required count. For example, current 3 and required 3 is
        // done, but current 2 shows the go button. If required is -1, any current count of -1 or
        // more counts as done.
        val activated = if (type == 1) {
            info.currentIsLogin
        } else {
            info.currentBigTurntable >= info.requireBigTurntable
        }
        // A done row shows a static image 43 dp from the right edge. An undone row shows the go
        // button flush right, shifted 1 dp, which calls the row's onClick.
        if (activated) {
            Image(
                modifier = Modifier.constrainAs(button) {
                    centerVerticallyTo(parent)
                    end.linkTo(parent.end, 43.dp)
                },
                painter = painterResource(id = R.drawable.bg_button_on),
                contentDescription = null,
            )
        } else {
            CommonButton(
                modifier = Modifier
                    .constrainAs(button) {
                        centerVerticallyTo(parent)
                        end.linkTo(parent.end)
                    }
                    .absoluteOffset(x = 1.dp),
                width = 108.dp,
                height = 52.dp,
                style = 4,
                onClick = onClick
            ) {
                Text(
                    text = stringResource(id = R.string.go),
                    color = Color.White
                )
            }
        }
        // The text column lies between the row's start (plus 20 dp) and the button's start (minus
        // 8 dp). Bias 0 pins it to the left. preferredWrapContent lets it size to its text while
        // keeping it inside that span.
        Column(
            modifier = Modifier.constrainAs(createRef()) {
                centerVerticallyTo(parent)
                linkTo(parent.start, button.start, startMargin = 20.dp, endMargin = 8.dp, bias = 0f)
                width = Dimension.preferredWrapContent
            },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The resource takes one format argument. Type 2 passes the required count, or "--"
            // when that count is -1, and any other type passes an empty string.
            Text(
                text = stringResource(
                    id = when (type) {
                        1 -> R.string.login
                        else -> R.string.activate_turntable
                    },
                    when (type) {
                        2 -> {
                            if (info.requireBigTurntable != -1) {
                                info.requireBigTurntable.toString()
                            } else "--"
                        }

                        else -> ""
                    }
                ),
                fontSize = 13.3.sp,
                color = Color.White,
                maxLines = 1
            )
            when (type) {
                // Shows progress with the current count capped at the required count. For example,
                // current 7 and required 5 gives "(5/5)", and current 2 gives "(2/5)". When
                // required is -1 it shows "-/-".
                2 -> {
                    androidx.compose.material.Text(
                        text = if (info.requireBigTurntable != -1) {
                            "(${
                                if (info.currentBigTurntable > info.requireBigTurntable) {
                                    info.requireBigTurntable
                                } else {
                                    info.currentBigTurntable
                                }
                            }/${info.requireBigTurntable})"
                        } else {
                            "-/-"
                        },
                        color = ProgressTextColor,
                        fontSize = 13.3.sp
                    )
                }
                else -> {
                }
            }
        }
    }
}
