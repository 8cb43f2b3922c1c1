/*
 * Shows a full-screen modal that promotes another game: a dimmed backdrop with a banner, then the
 * ad picture, a play button and a close button, which a one-shot coroutine brings in one after
 * another. A state map keyed by "background", "button" and "close" drives the sequence. Each
 * AnimatedVisibility reads its own key, and a key that has not been written yet counts as hidden.
 * Tapping the picture or the play button opens gameAdInfo.jumpUrl through context. The close
 * button and a dismiss request from the dialog both call onDismissListener.
 */
package androidx.core

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import kotlinx.coroutines.delay
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.compose.window.Dialog
import com.talmetix.planetevolution.http.bean.game.GameAdInfo

@Composable
fun GameAdDialog(
    gameAdInfo: GameAdInfo,
    context: Context = LocalContext.current,
    onDismissListener: () -> Unit,
) {

    Dialog(
        onDismissRequest = { onDismissListener() }
    ) {
        val isLandscape = false

        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .background(SolidColor(Color.Black), alpha = 0.8f)
                .clickableNoIndication { }
        ) {

            AdImage(
                painterResource(R.drawable.ic_gpgng_banner),
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(createRef()) {
                        centerHorizontallyTo(parent)
                        linkTo(top = parent.top, bottom = parent.bottom)
                    },
            )

            if (isLandscape) {
                AdOverlay()
            }

            val adImageRef = createRef()
            // This is a snapshot-state map, so each write in the effect below recomposes the
            // AnimatedVisibility that reads that key.
            val adImageVisible = remember { mutableStateMapOf<String, Boolean>() }
            // Reveal the ad image, then the button, then the close button, one after another
            LaunchedEffect(Unit) {
                adImageVisible["background"] = true
                delay(300)

                adImageVisible["button"] = true
                delay(500)

                adImageVisible["close"] = true
            }
            AnimatedVisibility(
                visible = adImageVisible["background"] ?: false,
                modifier = Modifier.constrainAs(adImageRef) {
                    centerHorizontallyTo(parent)
                    centerVerticallyTo(parent)
                }, enter = scaleIn()
            ) {
                Box(
                    modifier = Modifier
                        .width(259.dp)
                        .aspectRatio(0.80f)
                ) {
                    val failedIcon = remember { mutableStateOf(false) }
                    // onLoading sets failedIcon and onSuccess clears it, so the tint and the
                    // loading indicator below follow these callbacks.
                    val bitmap = rememberAdPainter(gameAdInfo.adUrl, onLoading = {
                        failedIcon.value = true
                    }, onSuccess = {
                        failedIcon.value = false
                    })

                    AdImage(
                        bitmap,
                        modifier = Modifier.width(259.dp).aspectRatio(0.80f)
                            .clickable(onClick = {
                                context.openUrl(gameAdInfo.jumpUrl)
                            }),
                        colorFilter = if (failedIcon.value) ColorFilter.tint(LoadingTint) else null
                    )

                    if (failedIcon.value) {
                        Box(
                            modifier = Modifier.align(Alignment.Center)
                        ) {
                            LoadingUi()
                        }
                    }
                }
            }

            androidx.compose.animation.AnimatedVisibility(
                visible = adImageVisible["button"] ?: false,
                modifier = Modifier.constrainAs(createRef()) {
                    centerHorizontallyTo(parent)
                    // A bias of 0.2 puts the button near the top of the space between the
                    // picture's bottom and the parent's bottom. The 67 dp top padding then moves
                    // the button's content lower.
                    linkTo(top = adImageRef.bottom, bottom = parent.bottom, bias = 0.2f)
                }, enter = scaleIn()
            ) {
                CommonButton(
                    modifier = Modifier.padding(top = 67.dp),
                    width = 145.dp,
                    height = 66.dp,
                    onClick = {
                        context.openUrl(gameAdInfo.jumpUrl)
                    }) {
                    Text(stringResource(R.string.game_ad_play), color = Color.White, fontSize = 16.sp)
                }
            }


            androidx.compose.animation.AnimatedVisibility(
                visible = adImageVisible["close"] ?: false,
                modifier = Modifier.constrainAs(createRef()) {
                    // Linking both start and end to the picture's end centres the close button on
                    // the picture's right edge, with its bottom resting on the picture's top.
                    bottom.linkTo(adImageRef.top)
                    end.linkTo(adImageRef.end)
                    start.linkTo(adImageRef.end)
                }, enter = scaleIn()
            ) {

                // Closing goes through the same listener as the dialog's own dismiss request.
                CloseButton(onClick = { onDismissListener() })
            }
        }
    }
}
