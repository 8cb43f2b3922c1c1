package androidx.core

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Constraints
import com.talmetix.planetevolution.R
import kotlin.math.roundToInt

/**
 * The board's art by house type, found by resource name ("house_<type>"; the building panel and
 * the level disc likewise), falling back to the shared placeholder when a type has none of its own.
 */
object DrawableLoader {
    fun resolve(context: Context, type: Int): Int =
        find(context, "house_$type") ?: find(context, "house_placeholder") ?: R.drawable.ic_zero_house

    fun loadDrawable(context: Context, id: Int): Int = resolve(context, id)

    internal fun find(context: Context, name: String): Int? =
        context.resources.getIdentifier(name, "drawable", context.packageName).takeIf { it != 0 }
}

/** The catalogue's row icon for a level: the house of that level. */
object LevelIcons {
    fun getLevelIcon(context: Context, level: Int): Int = DrawableLoader.resolve(context, level)
}

/** The building shown on the upgrade panel. */
fun buildingDrawableId(context: Context, type: Int): Int = DrawableLoader.resolve(context, type)

/** The disc behind the buy button's level: one per ten levels ("level_disc_<n>"), else the plain disc. */
fun discBackgroundRes(context: Context, level: Int): Int =
    DrawableLoader.find(context, "level_disc_${(level - 1) / 10 + 1}") ?: R.drawable.upgrade_point

/** The application context, for measures that need the screen width outside composition. */
fun appContext(): Context = AppContextHolder.getContext()

/** Constraints that fit [painter] to the available width, keeping its aspect ratio. */
fun painterConstraints(painter: Painter, constraints: Constraints): Constraints {
    val size = painter.intrinsicSize
    if (!constraints.hasBoundedWidth || size.width.isNaN() || size.width <= 0f || size.height.isNaN()) return constraints
    val width = constraints.maxWidth
    val height = (width * size.height / size.width).roundToInt()
        .let { if (constraints.hasBoundedHeight) it.coerceAtMost(constraints.maxHeight) else it }
    return Constraints.fixed(width, height)
}

val LevelTextColor: Color = Color(0xFF3B2A12)
val PriceTextColor: Color = Color.White
val BonusTextColor: Color = ColorPalette.swatchG2
val RewardTextColor: Color = ColorPalette.swatchH2
