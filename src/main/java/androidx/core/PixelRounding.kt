package androidx.core

import kotlin.math.roundToInt

/** Rounds a pixel measure to the nearest whole pixel. */
object PixelRounding {
    fun round(px: Float): Int = px.roundToInt()
}
