/*
 * Failed image-load result carrying the optional drawable, the Coil request and the error.
 */
package androidx.core

import android.graphics.drawable.Drawable
import coil.request.ImageRequest as ImageLoadRequest

data class ImageErrorState(
    override val drawable: Drawable?,
    override val badge: ImageLoadRequest,
    val throwable: Throwable
) : DrawableProvider()
