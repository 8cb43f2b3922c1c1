/*
 * Renders the settings rows, which read SettingViewModel's state and send SettingAction events
 * back through handleAction. Each button uses style 2 when its option is active and style 1
 * otherwise, and a click sends the flipped or chosen value, so the buttons hold no state of their
 * own.
 */
package androidx.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talmetix.planetevolution.R
import com.talmetix.planetevolution.ui.setting.viewmodel.SettingViewModel

/** The music and sound switches; each button shows the current setting and flips it. */
@Composable
fun updateSoundSettingBar(model: SettingViewModel) {
    // Reading .value here subscribes this composable to the state, so a switch flipped in the view
    // model redraws both buttons.
    val state = model.getState().value
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        CommonButton(style = if (state.music) 2 else 1, onClick = { model.handleAction(SettingAction.ChangeMusicEnabled(!state.music)) }) {
            Text(stringResource(if (state.music) R.string.music_on else R.string.music_off), color = Color.White, fontSize = 14.sp)
        }
        CommonButton(style = if (state.sound) 2 else 1, onClick = { model.handleAction(SettingAction.ChangeSoundEnabled(!state.sound)) }) {
            Text(stringResource(if (state.sound) R.string.sound_on else R.string.sound_off), color = Color.White, fontSize = 14.sp)
        }
    }
}

/** One button a language; the chosen one stands out. */
@Composable
fun updateLanguageBar(model: SettingViewModel) {
    // LocalContext.current can only be read during composition, so the context is captured here
    // for the click lambda that sends ChangeLanguage.
    val context = LocalContext.current
    val language = model.getState().value.language
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        LocaleParser.entries.forEach { entry ->
            CommonButton(width = 96.dp, style = if (entry.index == language) 2 else 1,
                onClick = { model.handleAction(SettingAction.ChangeLanguage(context, entry.index)) }) {
                Text(entry.label, color = Color.White, fontSize = 13.sp)
            }
        }
    }
}
