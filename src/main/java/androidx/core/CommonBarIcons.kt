/*
 * Holds two reusable box-scoped icon slots that draw different drawables. Both use the same 21 dp
 * width and 2 dp start padding, centered at the start edge of the enclosing box.
 */
package androidx.core

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.talmetix.planetevolution.R

object CommonBarIcons {
    /**
     * As a BoxScope extension lambda, this can only be invoked inside a Box, which supplies the
     * align modifier used below.
     */
    val firstIcon: @Composable BoxScope.() -> Unit = {
        Images(
            painter = painterResource(id = R.drawable.star_resource_upgrade),
            modifier = Modifier
                .padding(start = 2.dp)
                .width(21.dp)
                .align(Alignment.CenterStart)
        )
    }
    val secondIcon: @Composable BoxScope.() -> Unit = {
        Images(
            painter = painterResource(id = R.drawable.prompt_icon),
            modifier =
                Modifier
                    .padding(start = 2.dp)
                    .width(21.dp)
                    .align(Alignment.CenterStart),
        )
    }
}
