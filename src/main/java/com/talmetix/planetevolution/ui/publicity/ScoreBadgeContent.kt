/*
 * Draws a fixed star icon followed by white text taken from the timer state; reading the state
 * during composition recomposes the badge when it changes.
 */
package com.talmetix.planetevolution.ui.publicity

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.ia
import androidx.core.yz
import com.talmetix.planetevolution.R

private class ScoreBadgeContent(
    private val timer: State<yz>,
) {
    @Composable
    operator fun invoke() {
        ia.c(
                painterResource(R.drawable.star_24),
                Modifier
                    .padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp)
                    .width(19.dp),
            )
        Text(
            text = when {
                // Order matters: a zero from e() shows "---" before c() is checked, so the
                // R.string.empty resource appears only for nonzero values; any other case prints
                // the number, such as 42 as "42".
                timer.value.e() == 0 -> "---"
                timer.value.c() -> stringResource(id = R.string.empty)
                else -> timer.value.e().toString()
            },
            color = Color.White,
            fontSize = 12.5.sp,
        )
    }
}
