package androidx.core

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import kotlin.jvm.internal.Lambda

class FillWidthBottomConstraint(
    private val reference: ConstrainedLayoutReference
) : Lambda<Unit>(1), (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        applyConstraints(p1)
    }

    /**
     * Applies layout constraints to the given constrain scope.
     *
     * The bottom is anchored to the reference's bottom with a margin and the width fills the
     * reference's horizontal span.
     */
    private fun applyConstraints(scope: ConstrainScope) {
        // The bottom is linked to the reference's own bottom with a positive margin, keeping it 58
        // dp above that edge.
        scope.bottom.linkTo(
            anchor = reference.bottom,
            margin = 58.dp
        )

        scope.linkTo(
            start = reference.start,
            end = reference.end
        )

        // Without fillToConstraints the item would keep its wrapped width and be centered within
        // the start-to-end span.
        scope.width = Dimension.fillToConstraints
    }
}
