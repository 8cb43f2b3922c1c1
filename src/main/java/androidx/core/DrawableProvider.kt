/*
 * Abstract holder exposing a nullable drawable and a Coil image request.
 */
package androidx.core

import android.graphics.drawable.Drawable
import coil.request.ImageRequest as DrawableRequest

abstract class DrawableProvider {

    abstract val drawable: Drawable?
    abstract val badge: DrawableRequest
}
