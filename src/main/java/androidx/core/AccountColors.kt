package androidx.core

import androidx.compose.ui.graphics.Color

/** Colours of the activation and cross-promotion dialogs. */
val ButtonTextColor: Color = ColorPalette.swatchH
val ItemBackgroundColor: Color = ColorPalette.getCardColor()
val ProgressTextColor: Color = ColorPalette.swatchL
val LoadingTint: Color = ColorPalette.color94000000
