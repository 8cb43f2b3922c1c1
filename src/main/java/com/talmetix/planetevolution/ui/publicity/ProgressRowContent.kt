/*
 * Draws an icon followed by a text count, both driven by State objects; reading .value during
 * composition recomposes the row whenever either state changes. The highlighted flag chooses both
 * the dot drawable and the text color, so icon and text switch together, while the timer state
 * supplies the numbers shown.
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.ColorPalette
import androidx.core.ia
import androidx.core.yz
import com.talmetix.planetevolution.R

private class ProgressRowContent(
    private val highlighted: State<Boolean>,
    private val timer: State<yz>,
) {
    @Composable
    operator fun invoke() {
        ia.c(
                painterResource(
                    id = if (highlighted.value) {
                        R.drawable.dot_2_24
                    } else {
                        R.drawable.dot_3_24
                    }
                ),
                Modifier
                    .padding(start = 0.dp, top = 0.dp, end = 2.dp, bottom = 0.dp)
                    .width(24.dp),
            )
        
        Text(
            text = when (timer.value.h()) {
                // A zero from h() shows "-/-" in place of a count; otherwise d() and h() are
                // joined with a slash, so 3 and 5 give "3/5".
                0 -> "-/-"
                else -> "${timer.value.d()}/${timer.value.h()}"
            },
            color = when {
                // Uses the same flag as the icon above, keeping the color in step with the
                // drawable.
                highlighted.value -> ColorPalette.colorFFEA00
                else -> ColorPalette.color669FDD
            },
            fontSize = 12.5.sp,
        )
    }
}
