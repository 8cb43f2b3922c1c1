/*
 * Sizes image requests from the context's current display metrics, and ties equality to that
 * context.
 */
package androidx.core

import android.content.Context
import coil.size.Dimension as pixelDimension
import coil.size.Size
import coil.size.SizeResolver

/** A [SizeResolver] that returns a square of the screen's larger dimension. */
class ScreenSizeResolver(
    @JvmField val context: Context,
) : SizeResolver {

    /**
     * For a 1080×2400 display, max gives 2400, so the size is 2400×2400 pixels.
     */
    override suspend fun size() = context.resources.displayMetrics
        .run { Math.max(widthPixels, heightPixels) }
        .let { pixelDimension(it) }
        .let { Size(it, it) }

    override fun equals(other: Any?) = this === other || (other is ScreenSizeResolver && context == other.context)

    override fun hashCode() = context.hashCode()
}
