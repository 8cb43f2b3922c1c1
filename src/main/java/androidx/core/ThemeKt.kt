package androidx.core

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.talmetix.planetevolution.R

/**
 * Only primary, primaryVariant and secondary are set; every other slot keeps the darkColors
 * defaults.
 */
val darkColors: Colors = darkColors(
    primary = ColorPalette.colorBB86FC,
    primaryVariant = ColorPalette.color3700B3,
    secondary = ColorPalette.color03DAC5
)

/**
 * Same three slots as the dark palette, sharing primaryVariant and secondary; only primary
 * differs.
 */
val lightColors: Colors = lightColors(
    primary = ColorPalette.color6200EE,
    primaryVariant = ColorPalette.color3700B3,
    secondary = ColorPalette.color03DAC5
)

/** Every text style uses the app font; sizes and weights keep the material defaults. */
val appTypography: Typography = Typography(defaultFontFamily = FontFamily(Font(R.font.nunito)))

/** The material default shapes; the game draws its own frames. */
val appShapes: Shapes = Shapes()

@Composable
fun SyntheticHouseTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable() () -> Unit
) {
    // The light palette is used whatever darkTheme is
    MaterialTheme(
        colors = lightColors,
        typography = appTypography,
        shapes = appShapes,
        content = content
    )
}
