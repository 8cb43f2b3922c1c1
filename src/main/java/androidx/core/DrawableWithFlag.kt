/*
 * Holds a Drawable and an enabled flag with value equality: two instances are equal, and hash
 * alike, when both fields are equal.
 */
package androidx.core

import android.graphics.drawable.Drawable

class DrawableWithFlag( val drawable: Drawable, val enabled: Boolean) {
    override fun equals(other: Any?): Boolean = this === other ||
        other is DrawableWithFlag && this.drawable == other.drawable && this.enabled == other.enabled

    override fun hashCode(): Int = (drawable.hashCode() * 31) + enabled.hashCode()
}
