/*
 * Holds the game's fixed colours as Compose Color constants in one object, so the theme and
 * screens read them from one place. The hex-named values hold the raw numbers, and the role-named
 * values below point at them, so editing one hex constant recolours every role that shares it. A
 * few colours are reached only through getter functions, and swatchM2 wraps one of those as a
 * property declared outside the object.
 */
package androidx.core

import androidx.compose.ui.graphics.Color

object ColorPalette {
    /**
     * Color(Long) reads the literal as 0xAARRGGBB, and each name repeats the literal without the
     * alpha byte when that byte is FF, so the name shows the exact value.
     */
    val colorBB86FC: Color = Color(0xFFBB86FC)
    val color6200EE: Color = Color(0xFF6200EE)
    val color3700B3: Color = Color(0xFF3700B3)
    val color03DAC5: Color = Color(0xFF03DAC5)
    val color6DBEFF: Color = Color(0xFF6DBEFF)
    val color515151: Color = Color(0xFF515151)
    val color555555: Color = Color(0xFF555555)
    val colorB65A00: Color = Color(0xFFB65A00)
    val color5BABEC: Color = Color(0xFF5BABEC)
    /**
     * The alpha byte here is B5, below FF, so this colour draws partly transparent; names of such
     * colours keep all eight digits.
     */
    val colorB50A2F5E: Color = Color(0xB50A2F5E)
    val color03152D: Color = Color(0xFF03152D)
    val color00F6FF: Color = Color(0xFF00F6FF)
    val colorC464B8FF: Color = Color(0xC464B8FF)
    val colorC4003FA9: Color = Color(0xC4003FA9)
    val color30FF00: Color = Color(0xFF30FF00)
    val color04172B: Color = Color(0xFF04172B)
    val color00E4FF: Color = Color(0xFF00E4FF)
    val color690A00: Color = Color(0xFF690A00)
    val colorFFDD00: Color = Color(0xFFFFDD00)
    val color4E4B8B: Color = Color(0xFF4E4B8B)
    val color00FF4E: Color = Color(0xFF00FF4E)
    val color133E6E: Color = Color(0xFF133E6E)
    val color2C7AD1: Color = Color(0xFF2C7AD1)
    val colorFEEF00: Color = Color(0xFFFEEF00)
    val colorC02EFF: Color = Color(0xFFC02EFF)
    val color6A0000: Color = Color(0xFF6A0000)
    val colorFF2568: Color = Color(0xFFFF2568)
    val color00224D: Color = Color(0xFF00224D)
    val color0E1C43: Color = Color(0xFF0E1C43)
    val color94000000: Color = Color(0x94000000)
    val color3DA2FF: Color = Color(0xFF3DA2FF)
    val color16293D: Color = Color(0xFF16293D)
    val color0060FF: Color = Color(0xFF0060FF)
    val color1874FF: Color = Color(0xFF1874FF)
    val colorB5081D39: Color = Color(0xB5081D39)
    val color004095: Color = Color(0xFF004095)
    val color669FDD: Color = Color(0xFF669FDD)
    val colorCC00FF: Color = Color(0xFFCC00FF)
    val color002EF3: Color = Color(0xFF002EF3)
    val colorB53C72BA: Color = Color(0xB53C72BA)
    val color0B386A: Color = Color(0xFF0B386A)
    val color157342: Color = Color(0xFF157342)
    val color9C4D00: Color = Color(0xFF9C4D00)
    val color444BA8: Color = Color(0xFF444BA8)
    val colorFFEA00: Color = Color(0xFFFFEA00)
    val color00213D: Color = Color(0xFF00213D)

    // Named by use in the screens that read them.
    val swatchB: Color = color6DBEFF
    val swatchC: Color = color690A00
    val swatchD: Color = color515151
    val swatchE: Color = color0B386A
    val swatchF: Color = color555555
    /**
     * swatchG2, swatchL2 and rewardText all point at colorFFDD00, so editing that constant changes
     * all three together.
     */
    val swatchG2: Color = colorFFDD00
    /**
     * Color.White, used here and by claimEnabledText and getSwatchT, comes from Compose rather
     * than from the hex table.
     */
    val swatchH: Color = Color.White
    val swatchH2: Color = colorFFEA00
    val swatchI: Color = color00FF4E
    val swatchI2: Color = color00F6FF
    val swatchL: Color = color30FF00
    val swatchL2: Color = colorFFDD00
    val swatchN: Color = color133E6E
    val swatchO2: Color = color00E4FF
    val swatchQ: Color = color03152D
    val swatchS: Color = color3DA2FF
    val swatchV: Color = colorFFEA00
    val swatchZ: Color = color2C7AD1
    val taskItemBackground: Color = color16293D
    val taskInfoBackground: Color = color0E1C43
    val rewardText: Color = colorFFDD00
    val claimEnabledText: Color = Color.White
    /**
     * Enabled and disabled claim text differ only in these two values.
     */
    val claimDisabledText: Color = color555555

    fun getSwatchM2(): Color = color669FDD
    fun getSwatchT(): Color = Color.White
    fun getCardColor(): Color = colorB5081D39
    fun getPanelColor(): Color = colorB50A2F5E
    /**
     * Black with alpha byte 94, so this colour is partly transparent.
     */
    fun getLockColor(): Color = color94000000
    fun getHighlightColor(): Color = color30FF00
}

/** Declared outside the object so it does not clash with getSwatchM2() on the JVM. */
val ColorPalette.swatchM2: Color get() = getSwatchM2()

/** The outline colour of dialog titles. */
val TitleStrokeColor: Color = ColorPalette.swatchE
