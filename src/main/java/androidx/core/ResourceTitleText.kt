/*
 * Renders a label chosen by index as white, auto-sized text with a single 3 dp outline stroke in
 * ColorPalette.swatchE.
 */
package androidx.core

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talmetix.planetevolution.R

class ResourceTitleText(
    private val index: Int
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Index 1 gives the share label and 3 the in-app review label. Index 2 picks the music on
        // or music off text from SettingsFlags.stateHolder at composition time. Any other index
        // yields an empty label, which is still drawn with the same styling.
        val label: String = when (index) {
            1 -> stringResource(R.string.share)
            2 -> stringResource(
                if (SettingsFlags.stateHolder.value) R.string.music_on
                else R.string.music_off
            )
            3 -> stringResource(R.string.in_app_review)
            else -> ""
        }

        AutoSizeLayeredStrokesText(
            text = label,
            color = Color.White,
            fontSize = 33.3.sp,
            strokes = arrayOf(
                Pair(
                    3.dp,
                    ColorPalette.swatchE
                )
            )
        )
    }
}
