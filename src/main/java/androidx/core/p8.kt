package androidx.core

import androidx.compose.ui.graphics.Color

/** Colours of the publicity and lucky-draw dialogs. */
object p8 {
    /** Text on a lit (highlighted) button or row. */
    fun H(): Color = ColorPalette.colorFFEA00
    /** Button text while not lit. */
    fun w(): Color = ColorPalette.color669FDD
    /** Row text while not lit. */
    fun v(): Color = ColorPalette.color669FDD
    /** Title outline. */
    fun C(): Color = TitleStrokeColor
    /** Highlighted value text. */
    fun O(): Color = ColorPalette.colorFFDD00
    /** Progress bar fill. */
    fun h(): Color = ColorPalette.color30FF00
    /** Progress bar track. */
    fun u(): Color = ColorPalette.color04172B
}
