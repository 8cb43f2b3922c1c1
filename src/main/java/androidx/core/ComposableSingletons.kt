/*
 * Holds a replaceable composable lambda that shows the text OK at 21sp in the swatchH color from
 * ColorPalette; because it is a var, callers may swap it out.
 */
package androidx.core

import androidx.core.ColorPalette.swatchH

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

object ComposableSingletons {
    var okTextLambda: @Composable () -> Unit = {
        Text(
            text = "OK",
            color = swatchH,
            fontSize = 21.sp
        )
    }
}
