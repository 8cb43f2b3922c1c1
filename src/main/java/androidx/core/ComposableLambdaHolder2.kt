/*
 * Holds composable lambdas for a building-upgrade screen, a level and income readout, and an X2
 * button. The upgrade content reads a shared building-update state and shows a common or special
 * layout depending on its type. On back press it may show an interstitial, then sends an event
 * that hides the screen. The readout derives income per second from the current level.
 */
package androidx.core

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talmetix.planetevolution.R

object ComposableLambdaHolder2 {
    /**
     * 건물 업그레이드 화면 내용
     * */
    val statusContent: @Composable (AnimatedVisibilityScope.() -> Unit) = {
        val state = remember {
            // Remembered while this content stays in composition, so the back handler and the
            // layouts share one state holder and read its current value.
            GameHolder.Companion.getInstance().getBuildingUpdateState()
        }
        val context = LocalContext.current
        BackHandler {
            // The interstitial is tried only for a valid type, while the screen is shown, and when
            // the preference check passes; otherwise the handler goes straight to the hide event.
            if (BoardUtils.isValidType(state.value.type) && state.value.isShow && AppPrefs.instance.checkUpdateInterstitial()) {
                AppContextHolder.getActivity(context)?.let { activity ->
                    InterstitialManager.getInstance().show(activity)
                }
            }

            // Sent in every case, with false and the current type, to close the upgrade screen.
            GameHolder.Companion.getInstance().sendEvent(
                HouseEvent.ShowBuildingUpdate(
                    false, state.value.type
                )
            )
        }

        LaunchedEffect(Unit) {
            // Keyed on Unit, so it logs once each time this content enters composition, not on
            // every recomposition.
            EventLogger.logBuildingUpdateScreen()
        }
        if (BoardUtils.isValidType(state.value.type)) {
            CommonUpdate(state)
        } else if (BoardUtils.isSpecialType(state.value.type)) {
            // A type that is neither valid nor special renders nothing.
            SpecialUpdate(state)
        }
    }

    /**
     * 레벨과 초당 수입 표시
     * */
    val levelContent: @Composable (AnimatedVisibilityScope.() -> Unit) = {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                "Lv.${ActivityTimerState.levelState.value.toInt()}",
                color = Color.White,
                fontSize = 24.sp
            )

            Row(
                modifier = Modifier
                    .padding(bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Income comes from the same level value as the label above, truncated to Int.
                Text(
                    text = "$ ${MoneyFormatter.formatSpeed(LevelMath.getIncome(ActivityTimerState.levelState.value.toInt()))}/s",
                    color = ColorPalette.swatchL2,
                    fontSize = 20.sp
                )
            }
        }
    }

    /**
     * X2 배수 버튼 내용
     * */
    val multiplierButtonContent: @Composable (RowScope.() -> Unit) = {
        PainterImage(
            painterResource(R.drawable.adstag2), Modifier.width(31.dp)
        )
        PainterImage(
            painterResource(R.drawable.x2),
            Modifier
                .padding(start = 2.dp, end = 2.dp)
                .width(29.dp)
        )
        Text(text = "X2", color = ColorPalette.swatchH, fontWeight = FontWeight.W100, fontSize = 24.sp)
    }
}
