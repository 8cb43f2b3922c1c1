/*
 * A Coil view size resolver that keeps the interface's default size() and defines equality by the
 * view and the padding flag. Two resolvers for the same view and flag compare and hash equal.
 */
package androidx.core

import android.view.View
import coil.size.Size
import coil.size.ViewSizeResolver as SizeResolver

class ViewSizeResolver<T : View>(
    override val view: T,
    override val subtractPadding: Boolean
) : SizeResolver<T> {

	override suspend fun size(): Size {
		return super.size()
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other is ViewSizeResolver<*>) {
			return view == other.view && subtractPadding == other.subtractPadding
		}
		return false
	}

	override fun hashCode(): Int {
		return 31 * view.hashCode() + subtractPadding.hashCode()
	}
}
