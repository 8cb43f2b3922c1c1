package androidx.core

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import kotlin.jvm.internal.Lambda

class FillParentConstraint(
    private val reference: ConstrainedLayoutReference
) : Lambda<Unit>(1), (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }

    /**
     * Applies layout constraints to the provided [ConstrainScope].
     *
     * Links start, top, end, and bottom to the reference and fills available width and height.
     */
    private fun applyConstraints(scope: ConstrainScope) {
        // Linking all four sides to the same reference makes this item cover it exactly.
        scope.linkTo(
            start = reference.start,
            top = reference.top,
            end = reference.end,
            bottom = reference.bottom
        )

        // Both dimensions need fillToConstraints. Otherwise the item keeps its own size and is
        // centered over the reference.
        scope.width = Dimension.fillToConstraints
        scope.height = Dimension.fillToConstraints
    }
}
