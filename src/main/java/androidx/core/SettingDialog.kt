/*
 * Lays out a full-screen dimmed backdrop with a centered settings panel and a close button pinned
 * to the panel's top-right corner, using ConstraintLayout references. The panel's contents come
 * from SettingsColumnContent, driven by the SettingViewModel that Hilt provides. The backdrop and
 * the close button both call onDismissCallback, and the dialog never removes itself.
 */
package androidx.core

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.hilt.navigation.compose.hiltViewModel
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.ui.setting.viewmodel.SettingViewModel
import kotlinx.coroutines.delay

/**
 * The settings dialog (route "setting"): the language and sound settings on a panel. A tap on the
 * backdrop or the close button closes it.
 */
@Composable
fun SettingDialog(onDismissCallback: () -> Unit, model: SettingViewModel = hiltViewModel()) {
    ConstraintLayout(
        Modifier
            .fillMaxSize()
            .background(SolidColor(Color.Black), alpha = 0.8f)
            .clickableNoIndication { onDismissCallback() }
    ) {
        val (panel, close) = createRefs()
        // The panel appears first; its content scales in 300 ms later, as in the other dialogs.
        val show = remember { mutableStateMapOf<String, Boolean>() }
        // Keyed on Unit, so the delay runs once when the dialog enters composition and is not
        // restarted by recompositions.
        LaunchedEffect(Unit) {
            delay(300)
            show["content"] = true
        }
        // The empty click handler keeps taps on the panel from reaching the backdrop, which would
        // dismiss the dialog.
        Box(
            Modifier
                .constrainAs(panel) { centerTo(parent) }
                .size(338.dp, 260.dp)
                .paint(painterResource(R.drawable.dialog_panel_bg))
                .clickableNoIndication {},
            contentAlignment = Alignment.TopCenter
        ) {
            // The key is absent until the delay ends, so the == true check reads a missing entry
            // as hidden.
            AnimatedVisibility(visible = show["content"] == true, enter = scaleIn()) {
                SettingsColumnContent(0, model)(this)
            }
        }
        CloseButton(
            Modifier.constrainAs(close) {
                // The negative margins push the close button 20 dp above the panel's top and 10 dp
                // past its right edge, so it overlaps the frame's corner.
                top.linkTo(panel.top, (-20).dp)
                end.linkTo(panel.end, (-10).dp)
            },
            onDismissCallback
        )
    }
}
