package androidx.core

import android.graphics.drawable.Drawable

/**
 * Supplies a drawable together with a badge request; subclasses provide both.
 */
abstract class DrawableProvider {

    abstract val drawable: Drawable
    abstract val badge: DrawableRequest
}
