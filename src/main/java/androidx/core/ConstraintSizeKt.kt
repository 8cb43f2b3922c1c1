package androidx.core

import androidx.compose.runtime.Stable
import androidx.compose.ui.unit.Constraints
import coil.size.Dimension
import coil.size.Size

/**
 * Resolve [Size] from [Constraints]. Returns null if the constraints are zero.
 *
 * @return a [Size] whose unbounded dimensions are [Dimension.Undefined].
 */
@Stable
internal fun Constraints.fromConstraintsOrNull(): Size? {
	// Zero constraints give null rather than a zero-sized Size.
	return if (isZero) {
		null
	} else {
		// Each unbounded axis becomes Dimension.Undefined instead of a pixel value.
		Size(
			if (hasBoundedWidth) Dimension(maxWidth) else Dimension.Undefined,
			if (hasBoundedHeight) Dimension(maxHeight) else Dimension.Undefined
		)
	}
}

internal fun Constraints.toSizeOrNull(): Size? {
	return fromConstraintsOrNull()
}
