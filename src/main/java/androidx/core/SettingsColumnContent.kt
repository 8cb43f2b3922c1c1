/*
 * Builds a settings panel body as a top-aligned, horizontally centred column. It holds a
 * system-language caption, the sound and language bars, and a row with share and in-app review
 * buttons. The caption comes from the view model's locale entry. The review button sends an action
 * back through handleAction, and whether the rating dialog appears depends on the model's
 * showRating flag when the column is composed.
 */
package androidx.core

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talmetix.planetevolution.ui.setting.viewmodel.SettingViewModel

class SettingsColumnContent(
    private val index: Int,
    private val model: SettingViewModel
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {

            // The State holder is captured on first composition and kept. Later reads of its value
            // follow changes within that holder, but a replacement of model.state would not be
            // picked up.
            val state: State<LocaleParser.Entry> = remember { model.state }

            var systemLanguage: String = stringResource(R.string.setting_option_label_system_language)
            // The caption is the localized prefix joined directly to the entry's label; no space
            // or separator is added here.
            systemLanguage = "$systemLanguage${state.value.label}"

            Text(
                text = systemLanguage,
                modifier = Modifier.padding(top = 28.dp, bottom = 8.dp),
                color = Color.White,
                fontSize = 16.sp
            )

            // The sound bar, a 13 dp gap and the language bar are stacked in this order, each
            // driven by the same model.
            updateSoundSettingBar(model)

            Spacer(Modifier.requiredHeight(13.dp))

            updateLanguageBar(model)

            // The last row: share opens the system share sheet; in-app review opens the rating
            // dialog (SettingAction.RatingDialog), and closing it clears the flag.
            Spacer(Modifier.requiredHeight(13.dp))
            val context = LocalContext.current
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // Both buttons draw their titles through ResourceTitleText, index 1 for share and
                // index 3 for review, passing on the enclosing animated visibility scope.
                CommonButton(onClick = { context.share() }) { ResourceTitleText(1)(scope) }
                CommonButton(onClick = { model.handleAction(SettingAction.RatingDialog(true)) }) { ResourceTitleText(3)(scope) }
            }
            // The dialog is emitted only on a composition where showRating reads true; otherwise
            // nothing is added below the row.
            if (model.getState().value.showRating) {
                RatingDialog { model.handleAction(SettingAction.RatingDialog(false)) }
            }
        }
    }
}
